/*
 * Timer task that checks the active network and logs whether it is wifi or mobile, reading the web
 * activity's static device id in either case.
 */
package app.listeners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.garvotor.app.Sp2pWebActivity;

import java.util.TimerTask;

public class NetworkCheckTask extends TimerTask {
    public final Sp2pWebActivity activity;

    public NetworkCheckTask(Sp2pWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // run executes on the Timer's own thread, not on the main thread.
        ConnectivityManager manager = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, so nothing is logged.
        if (info == null) {
            return;
        }
        // Every type other than wifi and mobile is ignored.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            Log.d("WebActivity", "onCreate: wifi connect");
            String deviceId = Sp2pWebActivity.deviceId;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            Log.d("WebActivity", "onCreate: isp connect");
            String deviceId = Sp2pWebActivity.deviceId;
        }
    }
}
