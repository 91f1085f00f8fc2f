/*
 * Sends a JSON body by HTTP POST on a background thread, then logs the server's answer back on the
 * main thread. The constructor stores the URL, body and flags; `execute()` runs `doInBackground`,
 * whose returned string is handed to `onPostExecute`. As with any `AsyncTask`, each instance can
 * be executed only once.
 */
package drive.pi.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to the notification gateway off the UI thread.
 */
public class WebCallHandler extends AsyncTask<Void, Void, String> {
    String mUrl;
    String mJson;
    Context mContext;
    boolean mShowProgress;

    public WebCallHandler(String url, String json, Context context, boolean showProgress) {
        mUrl = url;
        mJson = json;
        mContext = context;
        mShowProgress = showProgress;
    }

    /**
     * Returns the gateway's answer (its error body on a refusal), or null when it can't be reached.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Without `setDoOutput(true)`, `getOutputStream()` throws a `ProtocolException`, which
            // the catch below would turn into a null result.
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            // The body is encoded as UTF-8 explicitly, so the bytes don't depend on the platform's
            // default charset.
            os.write(mJson.getBytes("UTF-8"));
            os.close();
            // A status of 400 or above makes `getInputStream()` throw, so the error stream is read
            // instead. For a 404 with body "not found", the method returns "not found".
            InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder answer = new StringBuilder();
            // `getErrorStream()` can be null when the error has no body; the answer is then the
            // empty string.
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // `readLine` drops line terminators, so a multi-line answer comes back joined with
                // no separators.
                for (String line; (line = reader.readLine()) != null; )
                    answer.append(line);
                reader.close();
            }
            connection.disconnect();
            return answer.toString();
        } catch (IOException e) {
            // Any I/O failure, including a malformed URL or a refused connection, ends here and
            // yields null.
            Log.e("WebCallHandler", "POST " + mUrl + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; a failed call logs the word "null".
        Log.d("WebCallHandler", mUrl + " answered " + result);
    }
}
