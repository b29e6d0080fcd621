/*
 * The constructor stacks a ZoomImageView under the inflated sp2p_player controls and looks up each
 * control view once. It then makes this player the click handler of every menu-bar child and wires
 * the talk button and the timeline to their listeners. onClick toggles mute and sends direction
 * clicks to PlayerHost. It also moves this view between its page parent and the host's full-screen
 * dialog. noRecord posts a toast to the main thread. stop cancels the timers, quits the native
 * stream and releases the audio track, doing nothing unless started is true.
 */
package cn.garvotor.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garvotor.androidxijue.R;
import cn.garvotor.app.Sp2pPilotActivity;
import cn.garvotor.tool.AnimationLoading;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;

/**
 * The native video player: the video view, its bars and its own timeline. The activity starts the
 * stream and its timers (initPlayer); player/* tasks fill the views.
 */
public class Sp2pPlayer extends RelativeLayout implements ZoomImageView.ZoomListener, View.OnClickListener {
    public PlayerHost listener;

    // stream
    public String url;
    public String albumUrl;
    public int playType;
    /**
     * The native stream's handle, given to Sp2pJni.jniQuit by stop; it starts at -1.
     */
    public int handle = -1;
    /**
     * stop checks and clears this, so a second stop returns at once.
     */
    public boolean started = false;
    public Timer decodeTimer;
    public Timer bitrateTimer;
    public AudioTrack audioTrack;
    /**
     * Toggled by the mute button in onClick.
     */
    public boolean audioMuted = false;
    public int[] framePixels;

    /**
     * Bound to the main looper, so posted work runs on the UI thread, where toasts and views must
     * be handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Two decimals, so 1.5 shows as 1.50.
     */
    public final DecimalFormat speedFormat = new DecimalFormat("0.00");
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    public String timeString;
    public long timeMicros;

    // views
    public ZoomImageView videoView;
    public AnimationLoading loadingView;
    public TextView speedText;
    public TextView timeText;
    public View topBar;
    public View bottomBar;
    public View menuBar;
    public View playbackBar;
    public View timelineView;
    public Sp2pPlaybackView playbackView;
    public View replayView;
    public View replayBar;
    public View storageReplayView;
    public ImageView talkButton;
    public View talkingView;
    public View fullTopBar;
    public View fullVoiceBar;
    public View fullLeftBar;
    public View fullRightBar;
    public View fullBottomBar;
    public View fullPlaybackBar;
    public View fullSpeedBar;

    // toolbars
    public boolean isShow = false;
    /**
     * True while the player sits in the full-screen dialog; onClick uses it to choose between
     * opening and dismissing.
     */
    public boolean isFullScreen = false;

    public Sp2pPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The black shows wherever the video image does not cover the view.
        setBackgroundColor(Color.BLACK);
        videoView = new ZoomImageView(context);
        videoView.setListener(this);
        // Added before the inflated layout, so the video is drawn beneath all the controls.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With attachToRoot true, the layout's views become children of this player, after the
        // video view.
        LayoutInflater.from(context).inflate(R.layout.sp2p_player, this, true);

        // These lookups search the inflated views; an id missing from sp2p_player gives null here.
        loadingView = findViewById(R.id.player_loading);
        speedText = findViewById(R.id.speed_text);
        timeText = findViewById(R.id.time_text);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        menuBar = findViewById(R.id.menu_bar);
        playbackBar = findViewById(R.id.playback_bar);
        timelineView = findViewById(R.id.timeline_view);
        playbackView = findViewById(R.id.player_playback);
        replayView = findViewById(R.id.replay_view);
        replayBar = findViewById(R.id.replay_bar);
        storageReplayView = findViewById(R.id.storage_replay_view);
        talkButton = findViewById(R.id.talk_button);
        talkingView = findViewById(R.id.talking_view);
        fullTopBar = findViewById(R.id.full_top_bar);
        fullVoiceBar = findViewById(R.id.full_voice_bar);
        fullLeftBar = findViewById(R.id.full_left_bar);
        fullRightBar = findViewById(R.id.full_right_bar);
        fullBottomBar = findViewById(R.id.full_bottom_bar);
        fullPlaybackBar = findViewById(R.id.full_playback_bar);
        fullSpeedBar = findViewById(R.id.full_speed_bar);

        talkButton.setOnTouchListener(new TalkButtonListener(this));
        playbackView.setOnPlaybackViewListener(new PlaybackEventListener(this));
        // Every direct menu-bar child goes to onClick, so each child other than mute and full
        // needs a String tag holding a number.
        for (int i = 0; i < ((ViewGroup) menuBar).getChildCount(); i++) {
            ((ViewGroup) menuBar).getChildAt(i).setOnClickListener(this);
        }
    }

    public void setListener(PlayerHost listener) {
        this.listener = listener;
    }

    /**
     * The menu bar's controls: Mute switches the sound, Full the host's full-screen dialog, and a
     * direction control (its tag is the direction) moves the camera.
     */
    @Override
    public void onClick(View v) {
        // A muted button gets a red background, and an unmuted one gets 0, a transparent
        // background.
        if (v.getId() == R.id.mute_button) {
            audioMuted = !audioMuted;
            v.setBackgroundColor(audioMuted ? 0xFFC62828 : 0);
        } else if (v.getId() != R.id.full_button) {
            // A tag of "2" calls onJoystickClick(2), left. A non-numeric tag throws
            // NumberFormatException.
            listener.onJoystickClick(Integer.parseInt((String) v.getTag()));
        } else if (isFullScreen) {
            ((Sp2pPilotActivity) listener).fullDialog.dismiss();
        } else {
            // Full screen needs the listener to be a Sp2pPilotActivity, whose fullDialog holds the
            // full_layout container.
            final Dialog fullDialog = ((Sp2pPilotActivity) listener).fullDialog;
            // However the dialog closes, the player goes back to its place in the page.
            final ViewGroup place = (ViewGroup) getParent();
            // A view must leave its parent before another ViewGroup can add it, or addView throws
            // IllegalStateException.
            place.removeView(this);
            ((ViewGroup) fullDialog.findViewById(R.id.full_layout)).addView(this);
            isFullScreen = true;
            // Each opening replaces the dismiss listener; any way the dialog closes runs it and
            // moves the player back.
            fullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((ViewGroup) getParent()).removeView(Sp2pPlayer.this);
                    place.addView(Sp2pPlayer.this);
                    isFullScreen = false;
                }
            });
            fullDialog.show();
        }
    }

    /**
     * Tells the user that there is no recording at that time; callable from any thread.
     */
    public void noRecord() {
        // A Toast needs a thread with a looper, so it is made on the main thread through the
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), R.string.no_record, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops playback: the two timers, the native stream and the audio track.
     */
    public void stop() {
        // This guard makes stop harmless when playback never started or is already stopped.
        if (!started) {
            return;
        }
        started = false;
        // Each timer is cancelled and nulled, so none of its tasks runs again.
        if (decodeTimer != null) {
            decodeTimer.cancel();
            decodeTimer = null;
        }
        if (bitrateTimer != null) {
            bitrateTimer.cancel();
            bitrateTimer = null;
        }
        // The native stream quits before the audio track is released.
        Sp2pJni.jniQuit(handle);
        if (audioTrack != null) {
            audioTrack.stop();
            // The track is stopped first; after release it cannot be used again.
            audioTrack.release();
        }
    }

    /**
     * What hosts the player; the host's own calls are made on it by the player's listeners.
     */
    public interface PlayerHost {
        /**
         * Moves the camera: 0 up, 1 down, 2 left, 3 right.
         */
        void onJoystickClick(int direction);
    }
}
