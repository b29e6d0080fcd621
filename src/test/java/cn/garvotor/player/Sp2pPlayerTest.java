/*
 * Exercises the pilot activity's Sp2pPlayer under Robolectric: frames and the loading view, the
 * bitrate text, tap-to-hide bars, push-to-talk, pinch zoom, mute, the full-screen dialog and
 * teardown. play starts the activity, initialises the player on a stream and waits for the first
 * frame. It then keeps the player's two timers and its audio track so that assertStopped can check
 * them after the activity or dialog has ended. The tap, pinch and fingers helpers build raw
 * MotionEvents and dispatch them straight to a view; close destroys whatever controller a test
 * left.
 */
package cn.garvotor.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import cn.garvotor.androidxijue.R;
import cn.garvotor.app.Pilot;
import cn.garvotor.app.Sp2pPilotActivity;

import player.FrameDecodeTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Sp2pPlayerTest {
    ActivityController<Sp2pPilotActivity> controller;
    Sp2pPilotActivity activity;
    Sp2pPlayer player;
    /**
     * Kept from play so assertStopped can probe the timers and audio track that were live before
     * teardown.
     */
    Timer decode;
    Timer bitrate;
    AudioTrack audio;

    void play(String stream) throws InterruptedException {
        controller = Pilot.start("http://cam.test/pilot/playback?id=7");
        activity = controller.get();
        player = activity.player;
        activity.initPlayer(stream);
        // A drawable on the video view is taken as the sign that a frame reached the screen.
        Pilot.waitFor("the first frame", () -> player.videoView.getDrawable() != null);
        decode = player.decodeTimer;
        bitrate = player.bitrateTimer;
        audio = player.audioTrack;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void framesHideTheLoadingViewAndItReturnsWhenTheyStopForTwoSeconds() throws Exception {
        play("tstf://cam7");
        assertEquals(1920, player.videoView.getDrawable().getIntrinsicWidth());
        Pilot.waitFor("the loading view to hide", () -> player.loadingView.getVisibility() == View.INVISIBLE);
        // A fresh task whose last frame is set three seconds back, past the two-second limit in
        // the test name, run once on this thread.
        FrameDecodeTask stalled = new FrameDecodeTask(player);
        stalled.lastFrameSecond = (int) (System.currentTimeMillis() / 1000) - 3;
        player.handle = -1;
        stalled.run();
        // Idling the main looper lets any visibility change posted by the task take effect.
        Pilot.idle();
        assertEquals(View.VISIBLE, player.loadingView.getVisibility());
    }

    @Test
    public void theSpeedTextShowsTheStreamRate() throws Exception {
        play("tspp://cam7");
        // Accepts a whole Kbps count with no leading zero, such as 512Kbps, or Mbps with two
        // decimals, such as 1.25Mbps.
        Pilot.waitFor("a rate", () -> player.speedText.getText().toString().matches("[1-9]\\d*Kbps|\\d+\\.\\d\\dMbps"));
    }

    @Test
    public void aTapHidesTheWindowedBarsAndASecondShowsThem() throws Exception {
        play("tstf://cam7");
        // The six views the windowed mode hides and shows together.
        View[] bars = {player.topBar, player.bottomBar, player.menuBar, player.playbackBar, player.timelineView, player.timeText};
        tap(player.videoView);
        for (View bar : bars) {
            assertEquals(View.INVISIBLE, bar.getVisibility());
        }
        tap(player.videoView);
        for (View bar : bars) {
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
    }

    @Test
    public void holdingTheTalkButtonTalksUntilReleasedOrCancelled() throws Exception {
        play("tspp://cam7");
        // The same press is ended once by ACTION_UP and once by ACTION_CANCEL; both must undo
        // everything the press did.
        for (int end : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            long now = SystemClock.uptimeMillis();
            player.talkButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
            assertEquals(R.mipmap.ic_talk_click, shadowOf(player.talkButton.getDrawable()).getCreatedFromResId());
            assertEquals(View.VISIBLE, player.talkingView.getVisibility());
            // Talking is signalled to the page in the web view through evaluated JavaScript.
            assertEquals("javascript:startAudio()", shadowOf(activity.webView).getLastEvaluatedJavascript());

            player.talkButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, end, 20, 20, 0));
            assertEquals(R.mipmap.ic_talk, shadowOf(player.talkButton.getDrawable()).getCreatedFromResId());
            assertEquals(View.INVISIBLE, player.talkingView.getVisibility());
            assertEquals("javascript:stopAudio()", shadowOf(activity.webView).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void aPinchZoomsWithTheFrameCoveringTheViewAndOneBelowTheViewIsRefused() {
        // A live URL and no stream: the bitmap below is set by hand.
        controller = Pilot.start("http://cam.test/pilot/live?id=7");
        ZoomImageView video = controller.get().player.videoView;
        video.setImageBitmap(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        // Drawing once onto a canvas of the view's size lays the image out, so the matrix holds
        // the fitted scale before any pinch.
        video.draw(new Canvas(Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888)));
        float fitted = scale(video);

        // The span grows from 200 to 1000 pixels, a factor of five, so the scale must rise by more
        // than three times.
        pinch(video, 200, 260, 700, 1000);
        float zoomed = scale(video);
        assertTrue(zoomed > fitted * 3);
        RectF frame = new RectF(0, 0, 1920, 1080);
        video.getImageMatrix().mapRect(frame);
        // Mapping the bitmap's rectangle through the matrix shows the zoomed frame still reaches
        // past all four edges of the view.
        assertTrue(frame.left <= 0 && frame.top <= 0 && frame.right >= video.getWidth() && frame.bottom >= video.getHeight());

        // A pinch from 3100 down to 200 pixels would shrink the frame below the view; the scale
        // must stay exactly as it was.
        pinch(video, 3100, 3000, 200);
        assertEquals(zoomed, scale(video), 1e-6);
    }

    @Test
    public void finishingStopsTheTimersTheAudioAndTheStream() throws Exception {
        play("tspp://cam7");
        // Saved so the second play can show that the same handle is handed out again.
        int handle = player.handle;
        controller.pause().stop().destroy();
        assertStopped();

        play("tspp://cam7");
        assertEquals("the stream's slot is free again", handle, player.handle);
    }

    @Test
    public void fullPutsThePlayerIntoTheDialogWhereTapsShowItsBarsAndBackStopsIt() throws Exception {
        play("tspp://cam7");
        ViewGroup place = (ViewGroup) player.getParent();
        View full = player.findViewById(R.id.full_button);
        full.performClick();
        // The second click undoes the first, so after two the player is back in its original
        // parent and still started.
        full.performClick();
        Pilot.idle();
        assertSame(place, player.getParent());
        assertTrue(player.started && !player.isFullScreen);
        full.performClick();
        Pilot.idle();
        assertTrue(activity.fullDialog.isShowing() && player.isFullScreen);
        assertSame(activity.fullDialog.findViewById(R.id.full_layout), player.getParent());
        View[] bars = {player.fullTopBar, player.fullVoiceBar, player.talkButton, player.fullLeftBar, player.fullRightBar, player.fullBottomBar};
        // In full screen the first tap shows the six bars and the second hides them, the reverse
        // of the windowed order.
        for (int visibility : new int[] {View.VISIBLE, View.INVISIBLE}) {
            tap(player.videoView);
            for (View bar : bars) {
                assertEquals(visibility, bar.getVisibility());
            }
        }
        // Back on the dialog must return the player to its windowed parent and stop it as a finish
        // does.
        activity.fullDialog.onBackPressed();
        Pilot.idle();
        assertSame(place, player.getParent());
        assertFalse(player.isFullScreen || player.started);
        assertStopped();
    }

    @Test
    public void muteStopsTheWritesToTheAudioTrackAndASecondTapResumesThem() throws Exception {
        AtomicInteger writes = new AtomicInteger();
        // Every write to any AudioTrack bumps the counter; the listener is added before play so
        // the first writes are counted.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> writes.incrementAndGet());
        play("tspp://cam7");
        View mute = player.findViewById(R.id.mute_button);
        Pilot.waitFor("a write", () -> writes.get() > 0);
        mute.performClick();
        // The 100 ms pause lets a write already under way land before the count is taken; the next
        // 300 ms must add none.
        Thread.sleep(100);
        int muted = writes.get();
        Thread.sleep(300);
        assertEquals(muted, writes.get());
        mute.performClick();
        Pilot.waitFor("writes again", () -> writes.get() > muted);
    }

    void assertStopped() {
        // A no-op task used only to probe whether the timers still accept work.
        TimerTask nothing = new TimerTask() {
            @Override
            public void run() {
            }
        };
        // Timer.schedule throws IllegalStateException once a timer has been cancelled, so these
        // show both timers were stopped.
        assertThrows(IllegalStateException.class, () -> decode.schedule(nothing, 1));
        assertThrows(IllegalStateException.class, () -> bitrate.schedule(nothing, 1));
        assertEquals(AudioTrack.STATE_UNINITIALIZED, audio.getState());
    }

    static float scale(ZoomImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // The X scale of the image matrix is what these tests take as the zoom level.
        return values[Matrix.MSCALE_X];
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 80, 0));
        // Advancing the looper past the double-tap timeout ends any wait to tell a single tap from
        // a double one before the caller checks, and keeps two calls in a row from pairing up.
        shadowOf(view.getHandler().getLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** Two fingers on the view's middle row, moved apart through the given spans. */
    static void pinch(View view, float... spans) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(start, MotionEvent.ACTION_DOWN, 1, view, spans[0]));
        // The second finger joins with ACTION_POINTER_DOWN for pointer index 1, set in the
        // action's index bits, at the same first span.
        view.dispatchTouchEvent(fingers(start, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, view, spans[0]));
        // Every span, the first included, becomes a two-finger MOVE; no up events are sent.
        for (float span : spans) {
            view.dispatchTouchEvent(fingers(start, MotionEvent.ACTION_MOVE, 2, view, span));
        }
    }

    static MotionEvent fingers(long downTime, int action, int count, View view, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits half a span left of centre and finger 1 half a span right, so they are
            // exactly span apart; span 200 on a 480-wide view puts them at 140 and 340.
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = view.getHeight() / 2f;
        }
        // The event time is read now; the trailing arguments give meta and button state 0,
        // precision 1 on both axes, and device, edge flags, source and flags 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
