/*
 * Makes the talk button push-to-talk. Pressing swaps in the pressed icon, shows the talking
 * indicator and calls startAudio() in the activity's WebView. Release or cancel reverses all three
 * steps and calls stopAudio().
 */
package cn.garvotor.player;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garvotor.androidxijue.R;
import cn.garvotor.app.Sp2pPilotActivity;

public class TalkButtonListener implements View.OnTouchListener {
    public final Sp2pPlayer player;

    public TalkButtonListener(Sp2pPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN is what lets this listener receive the matching
            // ACTION_UP or ACTION_CANCEL.
            case MotionEvent.ACTION_DOWN:
                player.talkButton.setImageDrawable(
                        player.getResources().getDrawable(R.mipmap.ic_talk_click));
                player.talkingView.setVisibility(View.VISIBLE);
                // The listener is cast to Sp2pPilotActivity, so it must be one; with no listener
                // only the icon and indicator change.
                if (player.listener != null) {
                    Sp2pPilotActivity activity = (Sp2pPilotActivity) player.listener;
                    Log.d("Sp2pPilotView", "onTalkOn: ");
                    activity.webView.evaluateJavascript("javascript:startAudio()", value -> { });
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so talking also stops when a parent view takes over
            // the gesture.
            case MotionEvent.ACTION_CANCEL:
                player.talkButton.setImageDrawable(
                        player.getResources().getDrawable(R.mipmap.ic_talk));
                player.talkingView.setVisibility(View.INVISIBLE);
                if (player.listener != null) {
                    Sp2pPilotActivity activity = (Sp2pPilotActivity) player.listener;
                    Log.d("Sp2pPilotView", "onTalkOff: ");
                    activity.webView.evaluateJavascript("javascript:stopAudio()", value -> { });
                }
                break;
        }
        // Every action is consumed, so the view's own click handling never runs for this button.
        return true;
    }
}
