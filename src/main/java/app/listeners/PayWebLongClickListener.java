/*
 * Long-click handler whose mode picks the static field it reads: mode 0 reads the pay web
 * activity's request code, and any other mode reads the user fragment's WebView.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;

import cn.garvotor.app.Sp2pPayWebActivity;
import cn.garvotor.app.fragment.Sp2pUserFragment;

public final class PayWebLongClickListener implements View.OnLongClickListener {
	public final int mode;

	/**
	 * Shared instances, one for each mode.
	 */
	public static final PayWebLongClickListener payWebClick = new PayWebLongClickListener(0);
	public static final PayWebLongClickListener userFragmentClick = new PayWebLongClickListener(1);

	public PayWebLongClickListener(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean onLongClick(View v) {
		// the static fields are only read, the long click is always consumed
		switch (mode) {
			case 0:
				int requestCode = Sp2pPayWebActivity.requestCode;
				break;
			// Any mode other than 0 falls through to the default branch.
			case 1:
			default:
				WebView webView = Sp2pUserFragment.webView;
		}
		return true;
	}

}
