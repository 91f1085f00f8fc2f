/*
 * Builds a WebView in code with JavaScript enabled and loads the URL passed to newInstance. The
 * URL is kept in the arguments bundle, so it is still available when the system re-creates the
 * fragment.
 */
package drive.pi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import drive.pi.model.BaseFragment;

/**
 * Shows a web page inside the app.
 */
public class WebFragment extends BaseFragment {
    private static final String ARG_URL = "url";

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Links open inside this view rather than in a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // 0xFFFFFFFF is opaque white, which covers whatever lies beneath this fragment in its
        // container.
        webView.setBackgroundColor(0xFFFFFFFF);
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }
}
