package cn.garvotor.app;

import android.content.Intent;
import android.os.Looper;

import cn.garvotor.player.Sp2pPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the pilot screen as the host does, runs the main looper while waiting, and
 * reads the timecode strip that the stand-in player burns into its frames (see stubs/sp2p.c).
 */
public final class Pilot {
    public static final int LIVE = 0, CLOUD = 1, SD_CARD = 2, ALBUM = 3;
    /** 2027-01-15 08:00:00 UTC; the records below are ten minutes at T0 and at T0 + 1 h. */
    public static final long T0 = 1800000000L;
    public static final String RECORDS = records(1);

    /** The page's answer with the records, as tfInit and cloudPbInit take it. */
    public static String records(int code) {
        String spans = "[{\"s\":" + T0 + ",\"e\":" + (T0 + 600) + "},{\"s\":" + (T0 + 3600) + ",\"e\":" + (T0 + 4200) + "}]";
        return "{\"code\":" + code + ",\"date\":\"2027-01-15\",\"merge\":" + spans + ",\"info\":" + spans + "}";
    }

    public static ActivityController<Sp2pPilotActivity> start(String pageUrl) {
        return Robolectric.buildActivity(Sp2pPilotActivity.class, new Intent().putExtra("URL", pageUrl)).setup();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * {position in seconds, source} of the last decoded frame, or null before one.
     */
    public static long[] timecode(Sp2pPlayer player) {
        int[] pixels = player.framePixels;
        if (pixels == null) {
            return null;
        }
        long code = 0;
        for (int cell = 0; cell < 34; cell++) {
            code = code << 1 | ((pixels[32 * 1920 + cell * 56 + 28] & 0xFF) > 128 ? 1 : 0);
        }
        return new long[] {code >> 2, code & 3};
    }

    /**
     * Waits for frames from source and returns their position.
     */
    public static long positionFrom(Sp2pPlayer player, int source) throws InterruptedException {
        waitFor("frames from source " + source, () -> timecode(player) != null && timecode(player)[1] == source);
        return timecode(player)[0];
    }
}
