/*
 * Receives playback-view callbacks for a Sp2pPlayer. It logs each one, forwards the start position
 * to the hosting activity's timeline, and shows the current position as formatted text.
 */
package cn.garvotor.player;

import cn.garvotor.app.Sp2pPilotActivity;

import java.util.Date;

public class PlaybackEventListener implements Sp2pPlaybackView.PlaybackCallback {
    public final Sp2pPlayer player;

    public PlaybackEventListener(Sp2pPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoStart(String time, long timeInMicros) {
        System.out.println("-> onVideoStart timeInMillis=" + time +
                ", timeInMicros=" + timeInMicros);
        // Timeline index 0 is used for scloud URLs and 1 for lstf or tstf; any other URL skips the
        // scroll. Microseconds become whole seconds by truncation, e.g. 90,750,000 gives 90.
        if (player.url.startsWith("scloud")) {
            ((Sp2pPilotActivity) player.listener).onTimelineScroll(0, (int) (timeInMicros / 1000000));
        } else if (player.url.startsWith("lstf") ||
                player.url.startsWith("tstf")) {
            ((Sp2pPilotActivity) player.listener).onTimelineScroll(1, (int) (timeInMicros / 1000000));
        }
    }

    @Override
    public void onNoneVideo(String time, long timeInMicros) {
        System.out.println("-> onNoneVideo timeInMillis=" + time + ", timeInMicros=" +
                timeInMicros);
    }

    @Override
    public void onValueChanged(String time, long timeInMicros) {
        System.out.println("-> onValueChanged timeInMillis=" + time + ", timeInMicros=" +
                timeInMicros);
        // Date takes milliseconds, so the microsecond value is divided by 1000 first.
        player.timeText.setText(player.dateFormat.format(new Date(timeInMicros / 1000)));
    }
}
