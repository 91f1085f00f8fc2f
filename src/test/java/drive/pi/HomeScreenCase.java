package drive.pi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Tests that start at HomeActivity: it is set up before each test and destroyed after it. */
public abstract class HomeScreenCase {
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    @Before
    public void startHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /** Several sections keep one fragment in a static field: the screen must let it go. */
    @After
    public void closeHome() {
        controller.destroy();
    }
}
