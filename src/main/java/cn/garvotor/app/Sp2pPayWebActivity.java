/*
 * Shows the payment URL from extra "url" in the layout's WebView through Sp2pWebActivity.showPage,
 * with the pay listener taking its long clicks.
 */
package cn.garvotor.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.garvotor.androidxijue.R;

import app.listeners.PayWebLongClickListener;

/**
 * The payment page that the pilot page opens (open_type=pay). Started with extra "url".
 */
public class Sp2pPayWebActivity extends Activity {
    public static int requestCode = 0;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        webView = findViewById(R.id.webview);
        // This must follow setContentView, because findViewById finds the web view only once the
        // layout is set.
        Sp2pWebActivity.showPage(webView, getIntent().getStringExtra("url"), PayWebLongClickListener.payWebClick);
    }
}
