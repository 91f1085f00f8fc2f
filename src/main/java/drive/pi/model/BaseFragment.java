/*
 * Support-library fragment base that gives subclasses a long toast helper and an empty reloadData
 * hook to override.
 */
package drive.pi.model;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment{
	public BaseFragment childFragment = null;

	public void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	public void reloadData() {

	}
}
