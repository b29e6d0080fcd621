/*
 * Drives the playback timeline of the pilot activity with synthetic horizontal drags and checks
 * which source, if any, the player switches to when a drag is released. open builds the activity
 * from a playback URL and starts the player on the given stream. Each test then loads RECORDS into
 * the timeline as cloud or SD-card records, seeks, drags, and reads the player's position through
 * Pilot. The controller is kept in a field so close can tear the activity down after every test.
 */
package cn.garvotor.player;

import android.os.SystemClock;
import android.view.MotionEvent;

import cn.garvotor.app.Pilot;
import cn.garvotor.app.Sp2pPilotActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static cn.garvotor.app.Pilot.RECORDS;
import static cn.garvotor.app.Pilot.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Sp2pPlaybackViewTest {
    ActivityController<Sp2pPilotActivity> controller;

    Sp2pPilotActivity open(String stream) throws InterruptedException {
        controller = Pilot.start("http://cam.test/pilot/playback?id=7&jump=1");
        Sp2pPilotActivity activity = controller.get();
        activity.initPlayer(stream);
        // The returned position is not used; each test reads the player's position again after its
        // drag.
        Pilot.positionFrom(activity.player, Pilot.LIVE);
        return activity;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aDragReleasedInARecordPlaysTheCloudFromThereAndBetweenRecordsNothing() throws Exception {
        Sp2pPilotActivity activity = open("scloud://cam7");
        activity.cloudPbInit(RECORDS);
        Sp2pPlaybackView timeline = activity.playbackView;

        timeline.seekTo((T0 + 300) * 1000000L);
        // A leftward drag moves the centre later: 1200 seconds' worth of pixels takes it from 300
        // to about 1500 seconds past T0.
        drag(timeline, -seconds(timeline, 1200));
        assertFalse(timeline.isInRecord(timeline.centerMicros));
        // Sleeping and then idling lets any delayed reaction to the release run; the player must
        // still report the live source afterwards.
        Thread.sleep(300);
        Pilot.idle();
        assertEquals(Pilot.LIVE, Pilot.timecode(activity.player)[1]);

        // Another 2400 seconds brings the centre to about 3900 past T0, inside the 3600 to 4200
        // window checked below.
        drag(timeline, -seconds(timeline, 2400));
        long released = timeline.centerMicros / 1000000L;
        assertTrue(released > T0 + 3600 && released < T0 + 4200);
        long position = Pilot.positionFrom(activity.player, Pilot.CLOUD);
        // The cloud position may trail the released second by up to two seconds but never precede
        // it.
        assertTrue(position >= released && position <= released + 2);
        // The expectation is HH:mm:ss of the centre, in milliseconds, in the default time zone.
        String shown = new SimpleDateFormat("HH:mm:ss").format(new Date(timeline.centerMicros / 1000L));
        assertEquals(shown, activity.player.timeText.getText().toString());
    }

    @Test
    public void aDragOnAnSdCardStreamPlaysFromTheCard() throws Exception {
        Sp2pPilotActivity activity = open("tstf://cam7");
        activity.tfInit(RECORDS);
        Sp2pPlaybackView timeline = activity.playbackView;
        timeline.seekTo((T0 - 300) * 1000000L);
        // From 300 seconds before T0, a 600-second drag ends about 300 seconds after it.
        drag(timeline, -seconds(timeline, 600));
        long released = timeline.centerMicros / 1000000L;
        Pilot.idle();
        // After idling, the centre sits on a whole second: its microseconds equal the truncated
        // seconds times 1,000,000.
        assertEquals(released * 1000000L, timeline.centerMicros);
        long position = Pilot.positionFrom(activity.player, Pilot.SD_CARD);
        assertTrue(position >= released && position <= released + 2);
    }

    /** Pixels that move the timeline by about that many seconds. */
    static float seconds(Sp2pPlaybackView timeline, long seconds) {
        // The view's width stands for 3600 seconds, so 1200 seconds is a third of the width.
        return seconds * timeline.getWidth() / 3600f;
    }

    static void drag(Sp2pPlaybackView timeline, float dx) {
        long now = SystemClock.uptimeMillis();
        // A leftward drag starts at the right edge and a rightward one at the left, so a move of
        // up to the width less one pixel stays inside the view.
        float from = dx < 0 ? timeline.getWidth() - 1 : 1;
        float y = timeline.getHeight() / 2f;
        // DOWN, MOVEs at half and full distance, then UP at the end point, 50 ms apart and sharing
        // one down time.
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, from + dx / 2, y, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, from + dx, y, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, from + dx, y, 0));
    }
}
