package drive.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import drive.pi.util.Constants;
import specter.pi.law.R;
import standin.DriveServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test rule: the Drive stand-in on a free port with a temporary data folder, the app's DRIVE_ROOT_URL set to it. */
public class DriveStandIn extends TemporaryFolder {
    public DriveServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = new DriveServer(getRoot(), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DRIVE_ROOT_URL", "http://127.0.0.1:" + server.getPort() + "/").commit();
    }

    @Override
    protected void after() {
        server.stop();
        super.after();
    }

    /** The names of the files the stand-in holds on disk (one being written counts once it is complete). */
    public List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (File file : getRoot().listFiles((d, name) -> name.endsWith(".json"))) {
            try {
                names.add(new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), "UTF-8"), JsonObject.class).get("name").getAsString());
            } catch (IOException | RuntimeException e) {
                // still being written
            }
        }
        Collections.sort(names);
        return names;
    }

    /** Stores the account as the account picker's result would. */
    public static void signIn(String account) {
        RuntimeEnvironment.getApplication().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE).edit()
                .putString(Constants.PREF_ACCOUNT_NAME, account).commit();
    }

    /** Plays the file picker the activity just started (request 22): a file of that name and content on external storage. */
    public static File pick(Activity activity, String name, byte[] content) throws IOException {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("*/*", request.getType());
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), content);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** Runs the main looper until the condition holds (Drive calls post back from their threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the list's rows, or null while it has no adapter. */
    public static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return null;
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.textView)).getText().toString());
        }
        return rows;
    }
}
