/*
 * Reacts to playback view time events for the pilot activity. On video start it seeks the source
 * by whole seconds. On start or on a value change it stores the time on the activity's player and
 * shows it in timeText.
 */
package app.listeners;

import cn.garvotor.app.Sp2pPilotActivity;
import cn.garvotor.player.Sp2pJni;
import cn.garvotor.player.Sp2pPlaybackView;
import cn.garvotor.player.Sp2pPlayer;

import java.util.Date;

public class PlaybackTimeListener implements Sp2pPlaybackView.PlaybackCallback {
    public final Sp2pPilotActivity activity;

    /**
     * The prefix chooses the seek path: scloud goes through the native cloud call, tstf or lstf go
     * through tfStart, and anything else seeks nothing.
     */
    public final String source;

    public PlaybackTimeListener(Sp2pPilotActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onVideoStart(String time, long timeInMicros) {
        System.out.println("-> onVideoStart timeInMillis=" + time + ", timeInMicros=" + timeInMicros);
        if (this.source.startsWith("scloud")) {
            // Dividing micros by 1,000,000 truncates to whole seconds, so 90,500,000 becomes 90.
            Sp2pJni.jniPlayCloud(this.activity.player.handle, (int) (timeInMicros / 1000000L));
        } else if (this.source.startsWith("tstf") || this.source.startsWith("lstf")) {
            this.activity.tfStart((int) (timeInMicros / 1000000L));
        }
        // activity.player must be non-null here, since it is used without a check.
        Sp2pPlayer player = activity.player;
        player.timeText.setText(time);
        player.timeString = time;
        player.timeMicros = timeInMicros;
    }

    @Override
    public void onNoneVideo(String time, long timeInMicros) {
        System.out.println("-> onNoneVideo timeInMillis=" + time + ", timeInMicros=" + timeInMicros);
    }

    @Override
    public void onValueChanged(String time, long timeInMicros) {
        Sp2pPlayer player = activity.player;
        if (player != null) {
            // Dividing micros by 1000 gives the milliseconds that Date expects before formatting.
            String formatted = this.activity.format.format(new Date(timeInMicros / 1000L));
            player.timeText.setText(formatted);
            player.timeString = formatted;
            player.timeMicros = timeInMicros;
        }
        System.out.println("-> onValueChanged timeInMillis=" + time + ", timeInMicros=" + timeInMicros + ", format="
                + this.activity.format.format(new Date(timeInMicros / 1000L)));
    }
}
