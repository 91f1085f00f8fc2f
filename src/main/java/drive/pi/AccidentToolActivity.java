package drive.pi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import drive.pi.accidenttool.CameraFragment;
import drive.pi.accidenttool.LocationFrag;
import drive.pi.accidenttool.ReportFrag;
import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;
import drive.pi.util.AppUtil;

import specter.pi.law.R;

/**
 * The accident report tool: step 1 media, step 2 location and road conditions, step 3 the report.
 * The steps are pages that stay alive while the activity lives; moveToPage shows one and hides the
 * others. Fragments added with addFragment are shown over the pages, on a back stack that back
 * pops.
 */
public class AccidentToolActivity extends AppCompatActivity {

    /** Boolean extra: true opens the saved report read-only, false a new report. */
    public static final String SAVEDREPORT = "SAVEDREPORT";
    private static final String PAGE = "page";
    private static final int PAGECOUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_tool);
        // On re-creation the manager restores the pages and the data is still in memory.
        if (savedInstanceState == null) {
            // null makes getInstance() build a fresh report
            AccidentToolData.setInstance(isFreshForm() ? null : AppUtil.getAccidentObject());
            moveToPage(0);
        }
    }

    private boolean isFreshForm() {
        return !getIntent().getBooleanExtra(SAVEDREPORT, false);
    }

    public void moveToPage(int page) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < PAGECOUNT; i++) {
            Fragment fragment = manager.findFragmentByTag(PAGE + i);
            if (i != page) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null) {
                transaction.add(R.id.accidentPages, newPage(i), PAGE + i);
            } else {
                shown = fragment;
                transaction.show(fragment);
            }
        }
        transaction.commitNow();
        // A page shown again reloads, so the report shows what the other steps changed.
        if (shown instanceof BaseFragment) {
            ((BaseFragment) shown).reloadData();
        }
    }

    private Fragment newPage(int page) {
        switch (page) {
            case 0:
                return CameraFragment.newInstance(isFreshForm());
            case 1:
                return LocationFrag.newInstance(isFreshForm());
            default:
                return new ReportFrag();
        }
    }

    public void addFragment(Fragment fragment) {
        addFragment(getSupportFragmentManager(), fragment, R.id.homeContainer, 0);
    }

    /**
     * Adds the fragment over what the container shows, on that manager's back stack.
     */
    public void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, int flag) {
        fragmentManager.beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
    }
}
