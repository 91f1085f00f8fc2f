package drive.pi.webservice;

import android.content.Context;
import android.os.AsyncTask;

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

    @Override
    protected String doInBackground(Void... params) {
        return null;
    }
}
