package app.listeners;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

import cn.garvotor.app.Sp2pPilotActivity;

/**
 * Shared stateless instance that only logs the script result.
 */
public final class PilotLogCallback implements ValueCallback {
	public static final PilotLogCallback INSTANCE = new PilotLogCallback();

	@Override
	public final void onReceiveValue(Object obj) {
		// A non-String value throws ClassCastException here.
		String value = (String) obj;
		Context context = Sp2pPilotActivity.appContext;
		Log.d("Sp2pPilotView", "onReceiveValue: " + value);
	}
}
