/*
 * Inflates the web_page layout as the fragment's whole view and loads argument "url" into it
 * through Sp2pWebActivity.showPage, with the warning listener on long clicks.
 */
package cn.garvotor.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.garvotor.androidxijue.R;
import cn.garvotor.app.Sp2pWebActivity;

import app.listeners.WarnWebLongClickListener;

/**
 * The navigator's warning page: shows the page handed to it in argument "url".
 */
public class Sp2pWarnFragment extends Fragment {
    /**
     * Static, so it holds the view made by the latest onCreateView of any warning fragment; each
     * call replaces it.
     */
    public static WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.web_page, container, false);
        // The arguments come from NavigatorActivity.page, which sets them before the fragment is
        // added.
        Sp2pWebActivity.showPage(webView, getArguments().getString("url"), WarnWebLongClickListener.warnFragmentClick);
        return webView;
    }
}
