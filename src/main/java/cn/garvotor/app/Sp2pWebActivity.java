package cn.garvotor.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.garvotor.androidxijue.R;

import app.listeners.NetworkCheckTask;
import app.listeners.WarnWebLongClickListener;

import java.util.Timer;

/**
 * The device web page that the pilot page links to, started with extra "url"; it checks the
 * network while it is open.
 */
public class Sp2pWebActivity extends Activity {
    public static String deviceId = null;
    public WebView webView;
    public Timer networkTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        webView = findViewById(R.id.webview);
        showPage(webView, getIntent().getStringExtra("url"), WarnWebLongClickListener.webClick);

        networkTimer = new Timer();
        networkTimer.schedule(new NetworkCheckTask(this), 0, 5000L);
    }

    /**
     * Shows url in webView, with its links kept in it and its long clicks going to listener.
     */
    public static void showPage(WebView webView, String url, View.OnLongClickListener listener) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setOnLongClickListener(listener);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        networkTimer.cancel();
    }
}
