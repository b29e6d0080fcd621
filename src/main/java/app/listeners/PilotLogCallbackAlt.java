/*
 * Writes every value it receives, cast to String, to the debug log under Sp2pPilotView; other
 * types throw ClassCastException.
 */
package app.listeners;

import android.util.Log;
import android.webkit.ValueCallback;

public final class PilotLogCallbackAlt implements ValueCallback {
	public static final PilotLogCallbackAlt INSTANCE = new PilotLogCallbackAlt();

	@Override
	public final void onReceiveValue(Object obj) {
		String value = (String) obj;
		Log.d("Sp2pPilotView", "onReceiveValue: " + value);
	}
}
