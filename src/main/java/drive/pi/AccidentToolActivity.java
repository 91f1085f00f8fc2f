package drive.pi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * The accident report tool: step 1 media, step 2 location and road conditions, step 3 the report.
 */
public class AccidentToolActivity extends AppCompatActivity {

    /** Boolean extra: true opens the saved report read-only, false a new report. */
    public static final String SAVEDREPORT = "SAVEDREPORT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void moveToPage(int page) {
    }

    public void addFragment(Fragment fragment) {
    }

    public void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, int flag) {
    }
}
