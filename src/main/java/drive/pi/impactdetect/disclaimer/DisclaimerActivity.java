package drive.pi.impactdetect.disclaimer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import drive.pi.impactdetect.mycontact.MyContactActivity;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import specter.pi.law.R;

public class DisclaimerActivity extends Activity implements EasyPermissions.PermissionCallbacks{


    /**
     * Read from the launching intent's extras and left false when there are no extras.
     */
    boolean mNavigateToHome;
    SharedPreferences sharedPreferences;
    /**
     * Writes go to the disclaimer preferences file, where SHOWDISCLAIMER is stored.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        sharedPreferences = getSharedPreferences("PI_LAWIMPACT_DISCLAIMER", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mNavigateToHome = bundle.getBoolean(Constants.NAVIGATETOHOMEEXTRA);
        }
        ((Button) findViewById(R.id.iagreeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermessions();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request code 20, a granted first permission repeats the accept-and-navigate
            // path.
            case 20:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermessions();
                    System.out.println("Request for Permession Again!");
                }
                break;
            default:
                // Forward results to EasyPermissions
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.writeLog(" \n Application Resumed \n");
    }

    /**
     * Stores SHOWDISCLAIMER as false with a synchronous commit. Calling finish() first does not
     * stop the rest of the method, so the follow-up activity still starts.
     */
    private void checkPermessions() {
        editor.putBoolean(Constants.SHOWDISCLAIMER, false);
        editor.commit();
        finish();
        if (mNavigateToHome){
            Intent intent = new Intent(DisclaimerActivity.this, MyContactActivity.class);
            // Tells MyContactActivity to continue to HomeActivity once it is saved or skipped.
            intent.putExtra(Constants.FROMSPLASH, true);
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
