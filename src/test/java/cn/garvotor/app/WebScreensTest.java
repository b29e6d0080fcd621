/*
 * Checks the plain web screens and the bottom-bar navigator. Each web screen must load its url
 * extra and install its own static long-click listener. The device screen must log whether it is
 * on Wi-Fi or a carrier network. The navigator must load one page per fragment and show only the
 * tapped one.
 */
package cn.garvotor.app;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.garvotor.app.fragment.Sp2pHomeFragment;
import cn.garvotor.app.fragment.Sp2pUserFragment;
import cn.garvotor.app.fragment.Sp2pWarnFragment;

import app.listeners.NormalWebLongClickListener;
import app.listeners.PayWebLongClickListener;
import app.listeners.WarnWebLongClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    @Test
    public void eachWebScreenShowsItsUrlAndTakesLongClicks() {
        Class<?>[] screens = {Sp2pWebActivity.class, Sp2pNormalWebActivity.class, Sp2pPayWebActivity.class};
        // Listeners line up with screens by index, each a distinct static instance checked by
        // identity.
        View.OnLongClickListener[] listeners = {WarnWebLongClickListener.webClick,
                NormalWebLongClickListener.normalWebClick, PayWebLongClickListener.payWebClick};
        for (int i = 0; i < screens.length; i++) {
            String url = "https://cam.test/page" + i;
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) screens[i], new Intent().putExtra("url", url)).setup();
            WebView webView = controller.get().findViewById(cn.garvotor.androidxijue.R.id.webview);
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertSame(listeners[i], shadowOf(webView).getOnLongClickListener());
            // The listener must report the long click as handled.
            assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
            // Each screen is torn down before the next is built.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theDeviceScreenLogsTheConnectionType() throws Exception {
        ActivityController<Sp2pWebActivity> controller = Robolectric.buildActivity(
                Sp2pWebActivity.class, new Intent().putExtra("url", "https://cam.test/alarms")).setup();
        ConnectivityManager manager = controller.get().getSystemService(ConnectivityManager.class);
        // The expected line depends on the emulated active network's type, so the test passes
        // under either setting.
        String expected = manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
                ? "onCreate: wifi connect" : "onCreate: isp connect";
        // The check may log after setup returns, so the log is polled.
        Pilot.waitFor("the network check", () -> ShadowLog.getLogsForTag("WebActivity").stream()
                .anyMatch(log -> log.msg.equals(expected)));
        controller.pause().stop().destroy();
    }

    @Test
    public void theNavigatorShowsTheHomePageAndTheBarSwitchesPages() {
        // Each fragment page comes from its own intent extra: home, warn and user.
        Intent pages = new Intent().putExtra("home", "https://cam.test/home")
                .putExtra("warn", "https://cam.test/warn").putExtra("user", "https://cam.test/user");
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class, pages).setup().get();
        // The fragments' web views are static fields, read here after the navigator builds them.
        assertTrue(Sp2pHomeFragment.webView.isShown());
        assertEquals("https://cam.test/home", shadowOf(Sp2pHomeFragment.webView).getLastLoadedUrl());
        assertEquals("https://cam.test/warn", shadowOf(Sp2pWarnFragment.webView).getLastLoadedUrl());
        assertEquals("https://cam.test/user", shadowOf(Sp2pUserFragment.webView).getLastLoadedUrl());
        // The fragments use listener instances that differ from the web screens' ones above.
        assertSame(NormalWebLongClickListener.homeFragmentClick, shadowOf(Sp2pHomeFragment.webView).getOnLongClickListener());
        assertSame(WarnWebLongClickListener.warnFragmentClick, shadowOf(Sp2pWarnFragment.webView).getOnLongClickListener());
        assertSame(PayWebLongClickListener.userFragmentClick, shadowOf(Sp2pUserFragment.webView).getOnLongClickListener());

        WebView[] webViews = {Sp2pHomeFragment.webView, Sp2pWarnFragment.webView, Sp2pUserFragment.webView};
        String[] words = {"Home", "Warn", "User"};
        // Tapping warn, then user, then home visits every page and returns to the first.
        for (int tapped : new int[] {1, 2, 0}) {
            TextView item = (TextView) navigator.navigation.getChildAt(tapped);
            assertEquals(words[tapped], item.getText().toString());
            item.performClick();
            // Idling lets the fragment switch finish before visibility is checked.
            Pilot.idle();
            for (int i = 0; i < webViews.length; i++) {
                // Only the tapped page's web view is shown; the other two are hidden.
                assertEquals(i == tapped, webViews[i].isShown());
            }
        }
    }
}
