/*
 * Holds an activity and a stamp. When a timer or handler runs it, it hands a SeekRunnable to that
 * activity's UI thread so the seek happens there.
 */
package cn.garvotor.app;

import java.util.TimerTask;

public class SeekTask extends TimerTask {

    public final Sp2pPilotActivity activity;
    public final int stamp;

    public SeekTask(Sp2pPilotActivity activity, int stamp) {
        this.activity = activity;
        this.stamp = stamp;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new SeekRunnable(this));
    }
}
