/*
 * Shows a received string in the pilot activity's centerText after dropping its first and last
 * characters and every backslash.
 */
package app.listeners;

import android.util.Log;
import android.webkit.ValueCallback;

import cn.garvotor.app.Sp2pPilotActivity;

public final class PilotTextCallback implements ValueCallback {
	public final Sp2pPilotActivity activity;

	public PilotTextCallback(Sp2pPilotActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveValue(Object value) {
		String result = (String) value;
		Log.d("Sp2pPilotView", "onReceiveValue: " + result);
		// strip the surrounding quotes and the backslashes from the script result
		String text = result.substring(1, result.length() - 1).replace("\\", "");
		this.activity.centerText.setText(text);
	}
}
