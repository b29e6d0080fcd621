/*
 * Stops the pilot activity's player when a dialog is cancelled.
 */
package app.listeners;

import android.content.DialogInterface;

import cn.garvotor.app.Sp2pPilotActivity;

public class PilotDismissListener implements DialogInterface.OnCancelListener {
    public final Sp2pPilotActivity activity;

    public PilotDismissListener(Sp2pPilotActivity activity) {
        this.activity = activity;
    }

    /**
     * This runs on cancel, such as a back press or an outside touch, not on a plain dismiss()
     * call, and activity.player must be non-null then.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        System.out.println("dismiss  listener----------");
        activity.player.stop();
    }
}
