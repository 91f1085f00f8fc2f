/*
 * Chooses the first screen from the SHOWDISCLAIMER flag in the PI_LAWIMPACT_DISCLAIMER
 * preferences: the disclaimer while the flag is true or unset, the home screen otherwise.
 */
package drive.pi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import drive.pi.impactdetect.disclaimer.DisclaimerActivity;
import drive.pi.util.Constants;

/**
 * The launcher: the disclaimer until the user has agreed to it, the home screen afterwards.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (getSharedPreferences("PI_LAWIMPACT_DISCLAIMER", MODE_PRIVATE).getBoolean(Constants.SHOWDISCLAIMER, true)) {
            intent = new Intent(this, DisclaimerActivity.class);
            intent.putExtra(Constants.NAVIGATETOHOMEEXTRA, true);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        startActivity(intent);
        // finish removes the splash from the task, so back from the next screen leaves the app
        // instead of returning here.
        finish();
    }
}
