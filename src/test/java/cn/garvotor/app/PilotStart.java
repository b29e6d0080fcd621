/*
 * Runs the pilot screen with a page URL and a stream taken from system properties, waits for the
 * first frame, then prints the header, the loaded page, the stream and the view trees of the
 * timeline and the player.
 */
package cn.garvotor.app;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Sp2pPilotActivity with the page URL of -Durl, then initPlayer with the
 * stream of -Dstream (default tspp://camera) as the page calls it; prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PilotStart {
    @Test
    public void start() throws Exception {
        Sp2pPilotActivity activity = Pilot.start(System.getProperty("url", "http://localhost/pilot/live?id=1")).get();
        activity.initPlayer(System.getProperty("stream", "tspp://camera"));
        // Blocks until the video view holds a drawable, so the prints describe a running player.
        Pilot.waitFor("a frame", () -> activity.player.videoView.getDrawable() != null);
        System.out.println("header text: \"" + activity.centerText.getText() + "\"");
        System.out.println("web view loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("stream: " + activity.player.url + ", speed " + activity.player.speedText.getText());
        print(activity.timelineLayout, "");
        print(activity.player, "");
    }

    static void print(View view, String indent) {
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        String[] states = {"shows", "hidden", "gone"};
        // The visibility constants are 0, 4 and 8, so dividing by four indexes the array: GONE
        // gives 8 / 4 = 2, "gone".
        System.out.println(indent + name + ": " + states[view.getVisibility() / 4]);
        // Children print two spaces deeper, so nesting shows as indentation.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
