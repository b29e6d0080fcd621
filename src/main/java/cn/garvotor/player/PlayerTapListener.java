/*
 * Handles gestures from the GestureDetector that ZoomImageView creates. It reaches the Sp2pPlayer
 * by casting the view's ZoomListener, so any listener set on the view must be a Sp2pPlayer. Each
 * confirmed single tap flips player.isShow and then sets the visibility of a fixed group of bars,
 * chosen by isFullScreen and playType. Double taps are only logged and consumed.
 */
package cn.garvotor.player;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns single taps on the video into showing or hiding the player's toolbars. Which bars change
 * depends on full-screen state and playType.
 */
public class PlayerTapListener extends GestureDetector.SimpleOnGestureListener {
   /**
    * The view whose listener field is read on every tap; the player is reached through it rather
    * than held here.
    */
   public final ZoomImageView zoomView;

   public PlayerTapListener(ZoomImageView zoomImageView) {
      zoomView = zoomImageView;
   }

   @Override
   public boolean onDoubleTap(MotionEvent e) {
      Log.i("TAG", "onDoubleTap");
      // Returning true marks the double tap as handled without touching any toolbar.
      return true;
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent e) {
      Log.d("TAG", "onSingleTapConfirmed: ");
      ZoomImageView.ZoomListener listener = zoomView.listener;
      // With no listener set, a tap changes nothing and only the default result is returned.
      if (listener != null) {
         Sp2pPlayer player = (Sp2pPlayer) listener;
         if (player.isFullScreen) {
            // isShow is flipped before branching, so every bar below is set to match the new
            // value.
            player.isShow = !player.isShow;
            // Types 2 and 4 show the voice bar and talk button but no playback bar, timeline or
            // time text.
            if (player.playType == 2 || player.playType == 4) {
               if (player.isShow) {
                  player.fullTopBar.setVisibility(View.VISIBLE);
                  player.fullVoiceBar.setVisibility(View.VISIBLE);
                  player.talkButton.setVisibility(View.VISIBLE);
                  player.fullLeftBar.setVisibility(View.VISIBLE);
                  player.fullRightBar.setVisibility(View.VISIBLE);
                  player.fullBottomBar.setVisibility(View.VISIBLE);
               } else {
                  player.fullTopBar.setVisibility(View.INVISIBLE);
                  player.fullVoiceBar.setVisibility(View.INVISIBLE);
                  player.talkButton.setVisibility(View.INVISIBLE);
                  player.fullLeftBar.setVisibility(View.INVISIBLE);
                  player.fullRightBar.setVisibility(View.INVISIBLE);
                  player.fullBottomBar.setVisibility(View.INVISIBLE);
               }
            } else if (player.playType == 0 || player.playType == 3 || player.playType == 5) {
               // Types 0, 3 and 5 get the playback bars, timeline and time text in full screen.
               Log.d("Sp2pPlayer", "showTools: " + player.playType + ", isShow=" + player.isShow);
               if (player.isShow) {
                  player.fullTopBar.setVisibility(View.VISIBLE);
                  player.fullPlaybackBar.setVisibility(View.VISIBLE);
                  player.playbackBar.setVisibility(View.VISIBLE);
                  player.timelineView.setVisibility(View.VISIBLE);
                  player.fullLeftBar.setVisibility(View.VISIBLE);
                  player.fullRightBar.setVisibility(View.VISIBLE);
                  player.fullBottomBar.setVisibility(View.VISIBLE);
                  player.timeText.setVisibility(View.VISIBLE);
               } else {
                  player.fullTopBar.setVisibility(View.INVISIBLE);
                  player.fullPlaybackBar.setVisibility(View.INVISIBLE);
                  player.playbackBar.setVisibility(View.INVISIBLE);
                  player.timelineView.setVisibility(View.INVISIBLE);
                  player.fullLeftBar.setVisibility(View.INVISIBLE);
                  player.fullRightBar.setVisibility(View.INVISIBLE);
                  player.fullBottomBar.setVisibility(View.INVISIBLE);
                  player.timeText.setVisibility(View.INVISIBLE);
               }
               // Only type 0 has its speed bar toggled; for types 3 and 5 the speed bar keeps
               // whatever visibility it already had.
               if (player.playType == 0) {
                  if (player.isShow) {
                     player.fullSpeedBar.setVisibility(View.VISIBLE);
                  } else {
                     player.fullSpeedBar.setVisibility(View.INVISIBLE);
                  }
               }
            } else if (player.isShow) {
               // Any other playType shows playback bar, timeline and speed bar, but neither time
               // text nor voice bar.
               player.playbackBar.setVisibility(View.VISIBLE);
               player.timelineView.setVisibility(View.VISIBLE);
               player.fullTopBar.setVisibility(View.VISIBLE);
               player.fullLeftBar.setVisibility(View.VISIBLE);
               player.fullRightBar.setVisibility(View.VISIBLE);
               player.fullBottomBar.setVisibility(View.VISIBLE);
               player.fullSpeedBar.setVisibility(View.VISIBLE);
            } else {
               player.playbackBar.setVisibility(View.INVISIBLE);
               player.timelineView.setVisibility(View.INVISIBLE);
               player.fullTopBar.setVisibility(View.INVISIBLE);
               player.fullLeftBar.setVisibility(View.INVISIBLE);
               player.fullRightBar.setVisibility(View.INVISIBLE);
               player.fullBottomBar.setVisibility(View.INVISIBLE);
               player.fullSpeedBar.setVisibility(View.INVISIBLE);
            }
         } else {
            // Outside full screen the sense is inverted: isShow true hides the normal bars and
            // false restores them.
            player.isShow = !player.isShow;
            if (player.isShow) {
               player.topBar.setVisibility(View.INVISIBLE);
               player.bottomBar.setVisibility(View.INVISIBLE);
               player.menuBar.setVisibility(View.INVISIBLE);
               player.playbackBar.setVisibility(View.INVISIBLE);
               player.timelineView.setVisibility(View.INVISIBLE);
               player.timeText.setVisibility(View.INVISIBLE);
            } else {
               player.topBar.setVisibility(View.VISIBLE);
               player.bottomBar.setVisibility(View.VISIBLE);
               player.menuBar.setVisibility(View.VISIBLE);
               // Playback bar and timeline return only for salbum, tstf, lstf and scloud URLs; for
               // other URLs they stay hidden once a tap has hidden them.
               if (player.url.startsWith("salbum")
                       || player.url.startsWith("tstf")
                       || player.url.startsWith("lstf")
                       || player.url.startsWith("scloud")) {
                  player.playbackBar.setVisibility(View.VISIBLE);
                  player.timelineView.setVisibility(View.VISIBLE);
               }
               // Time text returns only for types 0, 3 and 5, the same set that shows it in full
               // screen.
               if (player.playType == 0 || player.playType == 3 || player.playType == 5) {
                  player.timeText.setVisibility(View.VISIBLE);
               }
            }
         }
      }
      // The superclass returns false here, so the tap is reported as not consumed.
      return super.onSingleTapConfirmed(e);
   }
}
