package drive.pi.recordtrip;

import android.os.Bundle;
import android.util.Log;

import drive.pi.impactdetect.ImpactBaseActivity;

/**
 * The screen that receives the detection service's speed updates while it is the current
 * activity.
 */
public class CameraActivityImpact extends ImpactBaseActivity {
    public String mSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this);
    }

    @Override
    public void onSpeedUpdate(String speed) {
        mSpeed = speed;
        Log.d("CameraActivityImpact", "Speed: " + speed);
    }
}
