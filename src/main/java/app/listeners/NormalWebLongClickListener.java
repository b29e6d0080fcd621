/*
 * Long-click handler whose mode picks the static field it reads: mode 0 reads the normal web
 * activity's request code, and any other mode reads the home fragment's WebView.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;

import cn.garvotor.app.Sp2pNormalWebActivity;
import cn.garvotor.app.fragment.Sp2pHomeFragment;

public final class NormalWebLongClickListener implements View.OnLongClickListener {
	public final int mode;

	/**
	 * Shared instances, one for each mode.
	 */
	public static final NormalWebLongClickListener normalWebClick = new NormalWebLongClickListener(0);
	public static final NormalWebLongClickListener homeFragmentClick = new NormalWebLongClickListener(1);

	public NormalWebLongClickListener(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean onLongClick(View v) {
		// the static fields are only read, the long click is always consumed
		switch (mode) {
			case 0:
				int requestCode = Sp2pNormalWebActivity.requestCode;
				break;
			// Case 1 falls into default, so every mode other than 0 behaves like 1.
			case 1:
			default:
				WebView webView = Sp2pHomeFragment.webView;
		}
		return true;
	}

}
