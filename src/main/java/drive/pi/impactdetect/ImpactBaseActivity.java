/*
 * Abstract activity base that implements ISpeedUpdateListener and keeps, in a static field, the
 * activity last passed to setCurrentActivity.
 */
package drive.pi.impactdetect;

import android.app.Activity;

import drive.pi.baseinterface.ISpeedUpdateListener;

public abstract class ImpactBaseActivity extends Activity implements ISpeedUpdateListener{
	public static Activity currentActivity;

	public void setCurrentActivity(Activity currentActivity) {
		ImpactBaseActivity.currentActivity = currentActivity;
	}
}
