/*
 * On each timer tick, logs and then posts a runnable through player.handler that reads the speed
 * from Sp2pJni and shows it in player.speedText as Kbps or Mbps.
 */
package player;

import android.util.Log;

import cn.garvotor.player.Sp2pJni;
import cn.garvotor.player.Sp2pPlayer;

import java.util.TimerTask;

public class BitrateUpdateTask extends TimerTask {
    public final Sp2pPlayer player;

    public BitrateUpdateTask(Sp2pPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        Log.d("Sp2pPlayer", "run: " + player.speedText);
        player.handler.post(new Runnable() {
            @Override
            public void run() {
                int speed = Sp2pJni.jniGetSpeed(player.handle) / 1024;
                // E.g. a raw 262144 gives 256, then 2048 after * 8, so mbps is 2 and the formatted
                // 2.0 gets Mbps; results outside 0..2048 show as 0.
                if (speed < 0 || speed > 2048) speed = 0;
                speed *= 8;

                int mbps = speed / 1024;
                String s = player.speedFormat.format(speed * 1.0 / 1024);
                if (mbps > 0) {
                    player.speedText.setText(s + "Mbps");
                } else {
                    player.speedText.setText(speed + "Kbps");
                }
            }
        });
    }
}
