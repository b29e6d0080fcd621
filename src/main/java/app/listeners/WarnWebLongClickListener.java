/*
 * Long-click handler whose mode picks the static field it reads: mode 0 reads the web activity's
 * device id, and any other mode reads the warn fragment's WebView.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;

import cn.garvotor.app.Sp2pWebActivity;
import cn.garvotor.app.fragment.Sp2pWarnFragment;

public final class WarnWebLongClickListener implements View.OnLongClickListener {
	public final int mode;

	/**
	 * Shared instances for mode 0 and mode 1.
	 */
	public static final WarnWebLongClickListener webClick = new WarnWebLongClickListener(0);
	public static final WarnWebLongClickListener warnFragmentClick = new WarnWebLongClickListener(1);

	public WarnWebLongClickListener(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean onLongClick(View v) {
		// the static fields are only read, the long click is always consumed
		switch (mode) {
			case 0:
				String deviceId = Sp2pWebActivity.deviceId;
				break;
			// Case 1 shares the default branch, so unknown modes act like 1.
			case 1:
			default:
				WebView webView = Sp2pWarnFragment.webView;
		}
		return true;
	}

}
