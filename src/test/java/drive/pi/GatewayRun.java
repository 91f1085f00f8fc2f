package drive.pi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.NotificationGateway;

/** Test help: the gateway stand-in's record, and idling the main looper while timers and posts run. */
public class GatewayRun {

    /** Starts the stand-in (once per JVM) and empties its record. */
    public static void reset() throws IOException {
        NotificationGateway.start();
        NotificationGateway.clear();
    }

    public static List<JsonObject> messages(String kind) {
        try {
            return NotificationGateway.messages(kind);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Idles the main looper until done holds or millis have passed. */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end)
                return;
        }
    }
}
