/*
 * Drives the pilot screen through Robolectric: each test opens it on a live, playback or album
 * page, calls the methods the page would call, and checks the player, the timelines, toasts,
 * started intents and evaluated JavaScript. Record lists come from Pilot, with two 600-second
 * spans starting at T0 and at T0 + 3600 seconds.
 */
package cn.garvotor.app;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import cn.garvotor.player.Sp2pJni;
import cn.garvotor.player.Sp2pPlayer;

import app.listeners.PlaybackTimeListener;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static cn.garvotor.app.Pilot.RECORDS;
import static cn.garvotor.app.Pilot.T0;
import static cn.garvotor.app.Pilot.records;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Sp2pPilotActivityTest {
    /**
     * The two page URLs differ only in path; the live one hides the timeline and the playback one
     * shows it.
     */
    static final String LIVE_PAGE = "http://cam.test/pilot/live?id=7";
    static final String PLAYBACK_PAGE = "http://cam.test/pilot/playback?id=7";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    ActivityController<Sp2pPilotActivity> controller;
    Sp2pPilotActivity activity;

    /**
     * Closing first keeps at most one screen alive, so a test can open several pages in turn.
     */
    Sp2pPilotActivity open(String pageUrl) {
        close();
        controller = Pilot.start(pageUrl);
        return activity = controller.get();
    }

    @After
    public void close() {
        // Skipped when nothing is open, so @After is harmless after an explicit close.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void startsWithThePlayerAt16To9AndThePage() {
        open(LIVE_PAGE);
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth, activity.playerLayout.getLayoutParams().width);
        // This gives 16:9 by integer division: a 1080-pixel-wide screen gives 1080 * 1080 / 1920 =
        // 607.
        assertEquals(screenWidth * 1080 / 1920, activity.playerLayout.getLayoutParams().height);
        assertEquals(LIVE_PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.timelineLayout.getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, activity.webView.getSettings().getMixedContentMode());
        activity.backImage.performClick();
        assertTrue(activity.isFinishing());

        open(PLAYBACK_PAGE);
        assertEquals(View.VISIBLE, activity.timelineLayout.getVisibility());
    }

    @Test
    public void initPlayerStartsTheStreamThatItsPrefixNames() {
        // The index of each prefix is the play type it must select, from 0 for scloud to 5 for
        // lstf.
        String[] prefixes = {"scloud", "salbum", "tspp", "tstf", "lspp", "lstf"};
        for (int type = 0; type < prefixes.length; type++) {
            open(PLAYBACK_PAGE).initPlayer(prefixes[type] + "://cam7");
            Pilot.idle();
            Sp2pPlayer player = activity.player;
            assertEquals(type, player.playType);
            assertTrue(player.started && player.handle != -1 && player.decodeTimer != null && player.bitrateTimer != null);
            // Replay controls show for every type but tspp (2) and lspp (4), and the storage
            // replay view also hides for salbum (1).
            boolean replay = type != 2 && type != 4;
            assertEquals(replay, player.replayView.getVisibility() == View.VISIBLE);
            assertEquals(replay && type != 1, player.storageReplayView.getVisibility() == View.VISIBLE);
            assertEquals(prefixes[type] + "://cam7", ((PlaybackTimeListener) activity.playbackView.listener).source);
        }
        // An unknown scheme starts nothing and leaves the handle at -1.
        open(PLAYBACK_PAGE).initPlayer("rtsp://cam7");
        assertFalse(activity.player.started);
        assertEquals(-1, activity.player.handle);
        // Starts native sessions until jniStart reports -1, so the next initPlayer must cope with
        // no free handle without throwing.
        while (Sp2pJni.jniStart("x") != -1) {
        }
        activity.initPlayer("tspp://cam7");
        // Quits handles 0 to 15 so the exhausted sessions do not carry into later tests.
        for (int i = 0; i < 16; i++) {
            Sp2pJni.jniQuit(i);
        }
        close();
    }

    @Test
    public void recordsReachBothTimelinesAndTheLastOnesShowASecondLater() throws Exception {
        open(PLAYBACK_PAGE).tfInit(RECORDS);
        // Both spans land on the activity's timeline and on the player's own copy.
        assertEquals(2, activity.playbackView.timeline.size());
        assertEquals(2, activity.player.playbackView.timeline.size());
        // The centre is not yet at the first record; after one second of main-looper time it is,
        // so the move is posted with a delay. T0 is in seconds and the centre is in microseconds.
        assertNotEquals(T0 * 1000000L, activity.playbackView.centerMicros);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(T0 * 1000000L, activity.playbackView.centerMicros);
    }

    @Test
    public void aJumpPageDoesNotSeekAndAFailedAnswerLoadsNothing() throws Exception {
        // A jump parameter in the page URL suppresses the move to the first record, even after two
        // seconds.
        open(PLAYBACK_PAGE + "&jump=" + T0).cloudPbInit(RECORDS);
        assertEquals(2, activity.playbackView.timeline.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(T0 * 1000000L, activity.playbackView.centerMicros);

        // A code of 0 marks a failed answer: no spans load and T0 no longer counts as inside a
        // record.
        open(PLAYBACK_PAGE).cloudPbInit(records(0));
        assertTrue(activity.playbackView.timeline.isEmpty());
        assertFalse(activity.isInRecord((int) T0));
    }

    @Test
    public void playbackStartsOnlyInsideARecord() throws Exception {
        // Here jump=1 keeps cloudPbInit from moving the centre, so only cloudPbStart does.
        open(PLAYBACK_PAGE + "&jump=1").initPlayer("scloud://cam7");
        activity.cloudPbInit(RECORDS);
        // T0 + 60 lies in the first span [T0, T0 + 600], so playback starts and the centre
        // follows.
        activity.cloudPbStart((int) T0 + 60);
        Pilot.idle();
        assertEquals((T0 + 60) * 1000000L, activity.playbackView.centerMicros);
        long position = Pilot.positionFrom(activity.player, Pilot.CLOUD);
        // Decoded frames may run up to two seconds past the requested start.
        assertTrue(position >= T0 + 60 && position <= T0 + 62);

        // T0 + 2000 falls in the gap between T0 + 600 and T0 + 3600, so a toast is shown and the
        // centre stays at T0 + 60.
        activity.cloudPbStart((int) T0 + 2000);
        Pilot.idle();
        assertEquals("No recording at this time", ShadowToast.getTextOfLatestToast());
        assertEquals((T0 + 60) * 1000000L, activity.playbackView.centerMicros);
    }

    @Test
    public void anAlbumFilePlaysFromItsStart() throws Exception {
        open("http://cam.test/pilot/album?id=7").initPlayer("salbum://cam7");
        activity.cloudPbAlbumStart("/sdcard/DCIM/clip.mp4");
        assertEquals("/sdcard/DCIM/clip.mp4", activity.player.albumUrl);
        // An album file plays from its start, so its first frames report at most one second.
        assertTrue(Pilot.positionFrom(activity.player, Pilot.ALBUM) <= 1);
    }

    @Test
    public void talkBackAsksForTheMicrophoneWhenItHasNone() {
        open(LIVE_PAGE);
        // With the microphone denied, audioStart must ask for RECORD_AUDIO and nothing else.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        activity.audioStart("cfg");
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void talkBackRecords8kHzMonoUntilStoppedThenRestoresTheVolume() throws Exception {
        open(LIVE_PAGE);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // A known non-zero volume lets the test see it drop to 0 during talk-back and come back to
        // 5 afterwards.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        AtomicReference<AudioRecord> recorder = new AtomicReference<>();
        AtomicInteger reads = new AtomicInteger();
        // The provider captures the AudioRecord that audioStart builds and counts its reads, so
        // the test knows recording has begun and can check the rate and channels.
        ShadowAudioRecord.setSourceProvider(record -> {
            recorder.set(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    reads.incrementAndGet();
                    return size;
                }
            };
        });
        try {
            activity.audioStart("cfg");
            Pilot.waitFor("recording", () -> reads.get() > 0);
            assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(8000, recorder.get().getSampleRate());
            assertEquals(1, recorder.get().getChannelCount());
            activity.audioStop();
            // The volume may come back only after audioStop returns, hence the wait instead of an
            // immediate check.
            Pilot.waitFor("the volume back", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5);
        } finally {
            // ShadowAudioRecord's source is static, so it is cleared even when an assertion fails.
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void thePageReachesTheNativePlayerThroughPilot() throws Exception {
        open(LIVE_PAGE);
        assertSame(activity, shadowOf(activity.webView).getJavascriptInterface("pilot"));
        assertEquals("hello^^", activity.test());
        assertEquals(1, activity.checkInlan("127.0.0.1"));
        File shot = new File(folder.getRoot(), "shot.pgm");
        activity.initPlayer("tspp://cam7");
        // A frame must be decoded before snapshot has pixels to write.
        Pilot.waitFor("a frame", () -> activity.player.framePixels != null);
        assertEquals(shot.getPath(), activity.snapshot(shot.getPath()));
        // A PGM stores at least one byte per pixel plus a header, so a full 1920 by 1080 image is
        // larger than 1920 * 1080 bytes.
        assertTrue(shot.length() > 1920 * 1080);
    }

    @Test
    public void httpGetReturnsTheBodyOrNull() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status", exchange -> {
            byte[] body = "{\"online\":1}".getBytes(StandardCharsets.UTF_8);
            // Anything but GET gets 405, so the body comes back only for a GET.
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("GET") ? 200 : 405, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            open(LIVE_PAGE);
            assertEquals("{\"online\":1}", activity.httpGet(base + "/status"));
            // No context matches /missing, so the server answers with an error status and httpGet
            // must give null.
            assertNull(activity.httpGet(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theDirectionControlsAndTheDeviceNameGoThroughThePage() {
        open(LIVE_PAGE).initPlayer("tspp://cam7");
        ViewGroup menu = (ViewGroup) activity.player.menuBar;
        menu.getChildAt(2).performClick();
        assertEquals("javascript:motor(2)", shadowOf(activity.webView).getLastEvaluatedJavascript());
        menu.getChildAt(1).performClick();
        assertEquals("javascript:motor(1)", shadowOf(activity.webView).getLastEvaluatedJavascript());
        // Finishing the page load asks the page for its device name.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, LIVE_PAGE);
        assertEquals("javascript:getDeviceName()", shadowOf(activity.webView).getLastEvaluatedJavascript());
        // The callback value is a JSON string literal; the header shows it unquoted and unescaped.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Garden \\\"east\\\"\"");
        assertEquals("Garden \"east\"", activity.centerText.getText().toString());
    }

    @Test
    public void linksOpenTheScreenThatTheirOpenTypeNames() throws Exception {
        WebViewClient client = shadowOf(open(LIVE_PAGE).webView).getWebViewClient();
        String normal = "http://cam.test/go?open_type=normal&open_url=https%3A%2F%2Fshop.test%2Fa";
        String pay = "http://cam.test/go?open_type=pay&plan=3";
        String other = "http://cam.test/alarms?id=7";
        // Each row holds the link, the screen it must open and the url extra; normal links pass
        // the decoded open_url, and the others pass the whole link.
        String[][] expected = {{normal, Sp2pNormalWebActivity.class.getName(), "https://shop.test/a"},
                {pay, Sp2pPayWebActivity.class.getName(), pay}, {other, Sp2pWebActivity.class.getName(), other}};
        for (String[] link : expected) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, link[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(link[1], started.getComponent().getClassName());
            assertEquals(link[2], started.getStringExtra("url"));
        }
        // An ftp open_url is still intercepted but opens no screen.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://cam.test/go?open_type=normal&open_url=ftp://x"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A load error replaces the page with the bundled error asset.
        client.onReceivedError(activity.webView, -2, "net::ERR_NAME_NOT_RESOLVED", LIVE_PAGE);
        assertEquals("file:///android_asset/error.html", shadowOf(activity.webView).getLastLoadedUrl());
        // Opening the asset proves that error.html is packaged; a missing file would throw.
        activity.getAssets().open("error.html").close();
    }
}
