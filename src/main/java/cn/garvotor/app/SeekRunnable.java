/*
 * Runs on the UI thread and moves the playback view to the task's stamp, scaled by one million.
 */
package cn.garvotor.app;

public class SeekRunnable implements Runnable {

    public final SeekTask seekTask;

    public SeekRunnable(SeekTask seekTask) {
        this.seekTask = seekTask;
    }

    @Override
    public void run() {
        seekTask.activity.playbackView.seekTo(seekTask.stamp * 1000000L);
    }
}
