/*
 * Starts the app's first screen under Robolectric with native graphics on a fixed 360 by 640 dp
 * xhdpi display. start registers a calendar content provider, chooses the target intent, builds
 * that activity, drains the main looper, and then reads the decor view twice: printTexts walks it
 * for text and a Canvas draws it into an ARGB bitmap. The start system property, when set,
 * bypasses the splash screen entirely.
 */
package drive.pi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (README): launches SplashScreen under Robolectric, follows it to the
 * screen it opens, prints that screen's visible texts and saves it as a PNG (-Dshot=path).
 * -Dstart=<activity class> launches that activity instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Registered before any activity is built, so queries to the "com.android.calendar"
        // authority reach this provider.
        Robolectric.setupContentProvider(standin.CalendarProvider.class, "com.android.calendar");
        Intent next;
        if (System.getProperty("start") != null) {
            // The property is a fully qualified activity class name inside the app's package.
            next = new Intent().setClassName(RuntimeEnvironment.getApplication(), System.getProperty("start"));
        } else {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            next = shadowOf(splash).getNextStartedActivity();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // Runs queued main-thread tasks so that their effects are on screen before the texts and
        // pixels are captured.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + type.getName());
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size, one ARGB_8888 pixel per device pixel.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The default is target/start.png; FileOutputStream throws if the parent folder does not
        // exist.
        File out = new File(System.getProperty("shot", "target/start.png"));
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    /**
     * Depth-first, in child order; a view that is not VISIBLE stops the walk, so none of its
     * descendants are printed, and empty texts are skipped.
     */
    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
