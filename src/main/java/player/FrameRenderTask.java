/*
 * Runnable posted by FrameDecodeTask through player.handler that puts a decoded frame bitmap into
 * player.videoView.
 */
package player;

import android.graphics.Bitmap;

import cn.garvotor.player.Sp2pPlayer;

public class FrameRenderTask implements Runnable {
    public final Sp2pPlayer player;
    public final Bitmap bitmap;

    public FrameRenderTask(Sp2pPlayer player, Bitmap bitmap) {
        this.player = player;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        player.videoView.setImageBitmap(bitmap);
    }
}
