/*
 * Edits the user's own name, phone and email in the preferences file that ImpactDialog reads as
 * sender details. Save requires all three fields, adds a "+1" prefix to the phone when it is
 * missing, commits and closes. Skip closes without writing. In both cases, when the launching
 * intent set FROMSPLASH, HomeActivity is started next, continuing the first-run path from
 * DisclaimerActivity.
 */
package drive.pi.impactdetect.mycontact;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import drive.pi.HomeActivity;
import drive.pi.util.Constants;

import specter.pi.law.R;

public class MyContactActivity extends AppCompatActivity {

    EditText mNameET;
    EditText mPhoneET;
    EditText mEmailET;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set from the FROMSPLASH extra and left false when the intent has no extras, so opening this
     * screen from elsewhere just closes it afterwards.
     */
    boolean mFromSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contact);
        sharedPreferences = getSharedPreferences("PI_LAWIMPACT", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFromSplash = bundle.getBoolean(Constants.FROMSPLASH);
        }
        mNameET = (EditText) findViewById(R.id.nameEdit);
        mPhoneET = (EditText) findViewById(R.id.phoneEdit);
        mEmailET = (EditText) findViewById(R.id.emailEdit);
        mNameET.setText(sharedPreferences.getString(Constants.MYNAME,""));
        mPhoneET.setText(sharedPreferences.getString(Constants.MYPHONE,""));
        mEmailET.setText(sharedPreferences.getString(Constants.MYEMAIL,""));

        ((Button) findViewById(R.id.saveBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNameET.getText().toString().length() > 0 && mPhoneET.getText().toString().length() > 0
                        && mEmailET.getText().toString().length() > 0) {
                    // For example, "5550100" is stored as "+15550100", and the field shows the
                    // stored value.
                    if(!mPhoneET.getText().toString().startsWith("+1")) {
                        mPhoneET.setText("+1" + mPhoneET.getText().toString());
                    }
                    editor.putString(Constants.MYNAME, mNameET.getText().toString());
                    editor.putString(Constants.MYPHONE, mPhoneET.getText().toString());
                    editor.putString(Constants.MYEMAIL, mEmailET.getText().toString());
                    editor.commit();
                    // finish() only marks this activity to close, so the HomeActivity start below
                    // still runs.
                    finish();
                    if (mFromSplash) {
                        startActivity(new Intent(MyContactActivity.this, HomeActivity.class));
                    }
                } else {
                    Toast.makeText(MyContactActivity.this, "Fields cannot be Blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((Button) findViewById(R.id.skipBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves any previously saved values unchanged.
                finish();
                if (mFromSplash) {
                    startActivity(new Intent(MyContactActivity.this, HomeActivity.class));
                }
            }
        });

    }
}
