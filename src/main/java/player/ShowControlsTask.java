/*
 * Reveals replay controls by stream name prefix: salbum, tstf, lstf and scloud show replayView and
 * replayBar, and all of them but salbum also show storageReplayView. It never hides a view.
 */
package player;

import android.view.View;

import cn.garvotor.player.Sp2pPlayer;

public final class ShowControlsTask implements Runnable {
    public final Sp2pPlayer player;
    public final String streamName;

    @Override
    public final void run() {
        if (streamName.startsWith("salbum") || streamName.startsWith("tstf") || streamName.startsWith("lstf") || streamName.startsWith("scloud")) {
            player.replayView.setVisibility(View.VISIBLE);
            player.replayBar.setVisibility(View.VISIBLE);
        }
        if (streamName.startsWith("tstf") || streamName.startsWith("lstf") || streamName.startsWith("scloud")) {
            player.storageReplayView.setVisibility(View.VISIBLE);
        }
    }

    public ShowControlsTask(Sp2pPlayer player, String streamName) {
        this.player = player;
        this.streamName = streamName;
    }
}
