/*
 * Each timer tick pulls one video frame from Sp2pJni and converts its 1920x1080 planar YUV data to
 * ARGB pixels. It keeps a copy in player.framePixels and posts a FrameRenderTask with the bitmap.
 * The loading view is hidden when a frame arrives and shown after two or more seconds without one.
 * Audio is then written to player.audioTrack unless muted.
 */
package player;

import android.graphics.Bitmap;
import android.view.View;

import cn.garvotor.player.Sp2pJni;
import cn.garvotor.player.Sp2pPlayer;

import java.util.TimerTask;

public class FrameDecodeTask extends TimerTask {
    public final Sp2pPlayer player;
    public int lastFrameSecond = 0;

    public FrameDecodeTask(Sp2pPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        byte[] videoData = Sp2pJni.jniGetVideo(player.handle);
        if (videoData != null) {
            if (player.loadingView.isShown()) player.handler.post(() -> player.loadingView.setVisibility(View.INVISIBLE));
            
            // Y fills bytes 0..2073599, and the U plane at 2073600 and the V plane at 2592000 hold
            // 518400 bytes each.
            int[] pixels = new int[2073600]; // 1920 * 1080
            int uvIndex = 0;
            int u = 0, v = 0;
            int yValue, rValue, gValue, bValue;
            
            // YUV到RGB的转换，每次处理一个像素及其下一行同列的像素
            for (int i = 0; i < 2073600; i++) {
                // Chroma is read once per 2x2 block, at even columns of even rows; odd columns
                // reuse the u and v before them. E.g. i = 0 reads offsets 2073600 and 2592000, i =
                // 2 the next ones.
                yValue = videoData[i] & 0xFF;
                
                // 计算UV值
                if (i % 2 == 0 && (i / 1920) % 2 == 0) {
                    u = videoData[2073600 + uvIndex] & 0xFF;
                    v = videoData[2592000 + uvIndex] & 0xFF;
                    uvIndex++;
                }

                // 颜色计算常数
                double K1 = 1.4075;
                double K2 = 1.7790;
                double K3 = 0.7169;
                double K4 = 0.3455;
                
                // 使用double计算一次，然后转换为int
                double uDouble = u - 128;
                double vDouble = v - 128;
                
                // 计算RGB值
                rValue = (int)(yValue + K1 * vDouble);
                rValue = rValue < 0 ? 0 : (rValue > 255 ? 255 : rValue);

                gValue = (int)(yValue - K4 * uDouble - K3 * vDouble);
                gValue = gValue < 0 ? 0 : (gValue > 255 ? 255 : gValue);

                bValue = (int)(yValue + K2 * uDouble);
                bValue = bValue < 0 ? 0 : (bValue > 255 ? 255 : bValue);
                
                // 使用位运算合并颜色值
                pixels[i] = 0xFF000000 | (rValue << 16) | (gValue << 8) | bValue;

                // 处理下一行同一列的像素
                if (i + 1920 <= 2073599) {
                    // The pixel one row down shares this block's chroma and is filled now. At the
                    // end of an even row, i skips the filled odd row: 1919 becomes 3839, then the
                    // loop moves to 3840.
                    yValue = videoData[i + 1920] & 0xFF;

                    rValue = (int)(yValue + K1 * vDouble);
                    rValue = rValue < 0 ? 0 : (rValue > 255 ? 255 : rValue);

                    gValue = (int)(yValue - K4 * uDouble - K3 * vDouble);
                    gValue = gValue < 0 ? 0 : (gValue > 255 ? 255 : gValue);

                    bValue = (int)(yValue + K2 * uDouble);
                    bValue = bValue < 0 ? 0 : (bValue > 255 ? 255 : bValue);
                    
                    pixels[i + 1920] = 0xFF000000 | (rValue << 16) | (gValue << 8) | bValue;

                    // 行尾时跳过已填充的下一行
                    if ((i + 1) / 1920 % 2 != 0 && (i + 1) % 1920 == 0) i += 1920;
                }
            }

            // 复制到成员变量
            if (player.framePixels == null || player.framePixels.length != 2073600) {
                player.framePixels = new int[2073600];
            }
            // framePixels gets a copy, while pixels itself goes to the bitmap.
            System.arraycopy(pixels, 0, player.framePixels, 0, 2073600);

            // 创建并显示位图
            Bitmap bitmap = Bitmap.createBitmap(pixels, 1920, 1080, Bitmap.Config.ARGB_8888);
            player.handler.post(new FrameRenderTask(player, bitmap));

            lastFrameSecond = (int) (System.currentTimeMillis() / 1000);
        }

        // Also true at startup until a first frame arrives, since lastFrameSecond starts at 0.
        if (((int) (System.currentTimeMillis() / 1000) - lastFrameSecond) >= 2) {
            if (!player.loadingView.isShown()) player.handler.post(() -> player.loadingView.setVisibility(View.VISIBLE));
        }

        byte[] audioData = Sp2pJni.jniGetAudio(player.handle);
        if (audioData != null && !player.audioMuted)
            player.audioTrack.write(audioData, 0, audioData.length);
    }
}
