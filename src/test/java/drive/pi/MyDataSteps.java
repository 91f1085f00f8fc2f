package drive.pi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import specter.pi.law.R;

/** What a user does to reach and use the My Data screens from HomeActivity. */
final class MyDataSteps {

    private MyDataSteps() {
    }

    /** Starts HomeActivity, grants the permissions given and taps its "My Data" row. */
    static HomeActivity openMyData(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapRow((ListView) home.findViewById(R.id.homeList), 5);
        return home;
    }

    /** The fragment on top of the home container. */
    static Fragment top(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    static View view(HomeActivity home, int id) {
        return top(home).getView().findViewById(id);
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    static void click(HomeActivity home, int id) {
        view(home, id).performClick();
        idle();
    }

    static void type(HomeActivity home, int id, String text) {
        ((TextView) view(home, id)).setText(text);
    }

    /** The text that row shows in the given text view. */
    static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
