/*
 * Edits three emergency contact slots, each with a name, phone and email, in the preferences file
 * that ImpactDialog reads when it sends alerts. Fields are pre-filled from the stored values. On
 * Save, slot 1 must be complete. Each of slots 2 and 3 is cleared when left wholly blank, saved
 * when complete, and rejected when only partly filled. The screen closes only when none of these
 * checks fails.
 */
package drive.pi.impactdetect.mycontact;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import drive.pi.util.Constants;

import specter.pi.law.R;

public class EmergencyContactActivity extends AppCompatActivity {

    EditText mNameET;
    EditText mName2ET;
    EditText mName3ET;
    EditText mPhoneET;
    EditText mEmailET;
    EditText mPhone2ET;
    EditText mEmail2ET;
    EditText mPhone3ET;
    EditText mEmail3ET;
    /**
     * Uses the same preferences file ImpactDialog reads for recipients, so the keys written here
     * decide who gets alerts.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        sharedPreferences = getSharedPreferences("PI_LAWIMPACT_EMERGENCY", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mNameET = (EditText) findViewById(R.id.name1Edit);
        mName2ET = (EditText) findViewById(R.id.name2Edit);
        mName3ET = (EditText) findViewById(R.id.name3Edit);
        mPhoneET = (EditText) findViewById(R.id.phone1Edit);
        mEmailET = (EditText) findViewById(R.id.email1Edit);
        mPhone2ET = (EditText) findViewById(R.id.phone2Edit);
        mEmail2ET = (EditText) findViewById(R.id.email2Edit);
        mPhone3ET = (EditText) findViewById(R.id.phone3Edit);
        mEmail3ET = (EditText) findViewById(R.id.email3Edit);
        mNameET.setText(sharedPreferences.getString(Constants.EMERGENCYNAME1, ""));
        mName2ET.setText(sharedPreferences.getString(Constants.EMERGENCYNAME2, ""));
        mName3ET.setText(sharedPreferences.getString(Constants.EMERGENCYNAME3, ""));
        mPhoneET.setText(sharedPreferences.getString(Constants.EMERGENCYPHONE1, ""));
        mPhone2ET.setText(sharedPreferences.getString(Constants.EMERGENCYPHONE2, ""));
        mPhone3ET.setText(sharedPreferences.getString(Constants.EMERGENCYPHONE3, ""));
        mEmailET.setText(sharedPreferences.getString(Constants.EMERGENCYEMAIL1, ""));
        mEmail2ET.setText(sharedPreferences.getString(Constants.EMERGENCYEMAIL2, ""));
        mEmail3ET.setText(sharedPreferences.getString(Constants.EMERGENCYEMAIL3, ""));
        ((Button) findViewById(R.id.saveBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends true only if slot 1 is saved and neither later slot is partly filled. Slots
                // are checked and committed independently, so a bad slot 1 does not stop slots 2
                // and 3 from being saved.
                boolean canSave = false;
                if (mNameET.getText().toString().length() > 0 && mPhoneET.getText().toString().length() > 0
                        && mEmailET.getText().toString().length() > 0) {
                    // Prefixes phone numbers lacking "+1" and writes the result back into the
                    // field, so the user sees the stored form. For example, "5550100" becomes
                    // "+15550100". A number already starting with "+1" is left as is.
                    if(!mPhoneET.getText().toString().startsWith("+1")) {
                        mPhoneET.setText("+1" + mPhoneET.getText().toString());
                    }
                    editor.putString(Constants.EMERGENCYNAME1, mNameET.getText().toString());
                    editor.putString(Constants.EMERGENCYPHONE1, mPhoneET.getText().toString());
                    editor.putString(Constants.EMERGENCYEMAIL1, mEmailET.getText().toString());
                    editor.commit();
                    canSave = true;
                }else {
                    Toast.makeText(EmergencyContactActivity.this, "Fields cannot be Blank.", Toast.LENGTH_SHORT).show();
                    canSave = false;
                }

                // A slot counts as in use if any of its three fields has text.
                if (mName2ET.getText().toString().length() > 0 || mPhone2ET.getText().toString().length() > 0 || mEmail2ET.getText().toString().length() > 0) {
                    if (mName2ET.getText().toString().length() > 0 && mPhone2ET.getText().toString().length() > 0 && mEmail2ET.getText().toString().length() > 0) {
                        if(!mPhone2ET.getText().toString().startsWith("+1")) {
                            mPhone2ET.setText("+1" + mPhone2ET.getText().toString());
                        }
                        editor.putString(Constants.EMERGENCYNAME2, mName2ET.getText().toString());
                        editor.putString(Constants.EMERGENCYPHONE2, mPhone2ET.getText().toString());
                        editor.putString(Constants.EMERGENCYEMAIL2, mEmail2ET.getText().toString());
                        editor.commit();
                    } else {
                        Toast.makeText(EmergencyContactActivity.this, "Fields cannot be Blank.", Toast.LENGTH_SHORT).show();
                        canSave = false;
                    }
                }else {
                    editor.putString(Constants.EMERGENCYNAME2, "");
                    editor.putString(Constants.EMERGENCYPHONE2, "");
                    editor.putString(Constants.EMERGENCYEMAIL2, "");
                    editor.commit();
                }

                if (mName3ET.getText().toString().length() > 0 || mPhone3ET.getText().toString().length() > 0 || mEmail3ET.getText().toString().length() > 0) {
                    if (mName3ET.getText().toString().length() > 0 && mPhone3ET.getText().toString().length() > 0 && mEmail3ET.getText().toString().length() > 0) {
                        if(!mPhone3ET.getText().toString().startsWith("+1")) {
                            mPhone3ET.setText("+1" + mPhone3ET.getText().toString());
                        }
                        editor.putString(Constants.EMERGENCYNAME3, mName3ET.getText().toString());
                        editor.putString(Constants.EMERGENCYPHONE3, mPhone3ET.getText().toString());
                        editor.putString(Constants.EMERGENCYEMAIL3, mEmail3ET.getText().toString());
                        editor.commit();
                    } else {
                        Toast.makeText(EmergencyContactActivity.this, "Fields cannot be Blank.", Toast.LENGTH_SHORT).show();
                        canSave = false;
                    }
                }else {
                    editor.putString(Constants.EMERGENCYNAME3, "");
                    editor.putString(Constants.EMERGENCYPHONE3, "");
                    editor.putString(Constants.EMERGENCYEMAIL3, "");
                    editor.commit();
                }

                // When a check fails, the screen stays open so the user can fix the fields. Each
                // failing check shows its own toast.
                if (canSave) {
                    finish();
                }
            }
        });
    }
}
