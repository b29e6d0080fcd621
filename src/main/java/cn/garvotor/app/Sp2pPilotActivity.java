/*
 * Hosts a web page that drives a native streaming player. Above the page sits a 16:9 player area
 * with a playback timeline. The page URL comes from the launching intent, and the page calls back
 * through the "pilot" JavaScript interface. initPlayer picks a play type from the URL prefix, then
 * starts the native session, the audio track and the decode and bitrate timers. tfInit and
 * cloudPbInit load record JSON into both timelines and schedule a seek near the latest records.
 * cloudPbStart and tfStart play a stamp only if it falls inside a loaded record. audioStart and
 * audioStop run a microphone loop that is shared through the talking flag, and onDestroy tears
 * down the page, the native session and the dialog.
 */
package cn.garvotor.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garvotor.androidxijue.R;
import cn.garvotor.player.Sp2pJni;
import cn.garvotor.player.Sp2pPlaybackView;
import cn.garvotor.player.Sp2pPlayer;
import cn.garvotor.tool.AnimationLoading;

import app.listeners.PilotDismissListener;
import app.listeners.PilotTextCallback;
import app.listeners.PilotLogCallback;
import app.listeners.PlaybackTimeListener;

import player.BitrateUpdateTask;
import player.FrameDecodeTask;
import player.ShowControlsTask;

import http.HttpUtil;
import compat.PermissionCompat;
import permission.PermissionChecker;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sp2pPilotActivity extends Activity implements Sp2pPlayer.PlayerHost {
    /**
     * Set in onCreate. loadNativeLibrary reads it, so a call made before any activity is created
     * fails inside the reflective attempt and falls through to System.loadLibrary.
     */
    public static Context appContext = null;
    public WebView webView;
    public RelativeLayout playerLayout;
    public AnimationLoading loadingView; 
    public Sp2pPlaybackView playbackView; 
    public RelativeLayout timelineLayout;
    public Sp2pPlayer player;
    public ImageView backImage;
    public TextView centerText;
    public Dialog fullDialog;

    /**
     * Raw JSON most recently accepted by loadRecordData (code 1). isInRecord and seekToLastRecord
     * parse it again on every call.
     */
    public String recordData; 

    // talking params
    public int savedVolume;
    /**
     * Set by the recording thread once native voice is initialised, and cleared by audioStop or
     * onDestroy to end the loop. While true, it also keeps a second audioStart from starting
     * another loop.
     */
    public boolean talking = false;

    public  SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

    /**
     * True when the page URL carries "&jump=". It stops cloudPbInit from seeking on its own, and
     * cloudPbStart clears it once a stamp is actually played.
     */
    public boolean jumpPending = false;

    /**
     * Loads ReLinker only through reflection, calling force() and then loadLibrary(context, name,
     * null, null), so the class only needs to exist at runtime. Any Throwable from the lookup or
     * the invoke, such as a missing class, falls back to System.loadLibrary, whose link and
     * security errors reach the caller.
     */
    public static void loadNativeLibrary(final String libraryName)
            throws UnsatisfiedLinkError, SecurityException, NullPointerException {
        if (libraryName == null) {
            throw new NullPointerException("No library name provided.");
        }

        try {
            Class<?> reLinkerClass = appContext.getClassLoader().loadClass("com.getkeepsafe.relinker.ReLinker");
            Class<?> loadListenerClass = appContext.getClassLoader().loadClass("com.getkeepsafe.relinker.ReLinker$LoadListener");
            Class<?> contextClass = appContext.getClassLoader().loadClass("android.content.Context");
            Class<?> stringClass = appContext.getClassLoader().loadClass("java.lang.String");
            Method force = reLinkerClass.getDeclaredMethod("force");
            Object reLinkerInstance = force.invoke(null);
            Method loadLibrary = reLinkerInstance.getClass().getDeclaredMethod("loadLibrary", contextClass, stringClass, stringClass, loadListenerClass);
            loadLibrary.invoke(reLinkerInstance, appContext, libraryName, null, null);
        } catch (Throwable t) {
            // 先走ReLinker加载，出现异常再用System兜底加载
            try {
                System.loadLibrary(libraryName);
            } catch (UnsatisfiedLinkError errorAgain) {
                throw errorAgain;
            } catch (SecurityException securityAgain) {
                throw securityAgain;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pilot_view);
        appContext = this;
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int playerWidth = outSize.x;
        // Keeps a 16:9 area across the full width. A 1080-pixel-wide display gives 1080*1080/1920
        // = 607 after integer division.
        int playerHeight = playerWidth * 1080 / 1920;

        playerLayout = findViewById(R.id.player_relative);
        playerLayout.setLayoutParams(new LinearLayout.LayoutParams(playerWidth, playerHeight));

        player = findViewById(R.id.player);
        webView = findViewById(R.id.webview);
        loadingView = findViewById(R.id.loading);
        playbackView = findViewById(R.id.playback);
        timelineLayout = findViewById(R.id.timeline_layout);
        backImage = findViewById(R.id.head_back_image);
        centerText = findViewById(R.id.head_center_text);

        // setup listeners
        player.setListener(this);

        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setVerticalScrollBarEnabled(false);
        // Exposes every @JavascriptInterface method below to page script as window.pilot. WebView
        // runs these calls on its own background thread, not the UI thread.
        webView.addJavascriptInterface(this, "pilot");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLongClickable(true);

        //安卓5.0开始，WebView默认不允许混合模式,https当中不能加载http资源,这里设置为兼容模式: 可加载http图片和媒体,不加载http脚本
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Stays hidden behind the loading view until onProgressChanged reports 100.
        webView.setVisibility(View.INVISIBLE);

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so WebView's default long-press handling
                // never runs.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every finished page load, including the bundled error page. The
                // page's getDeviceName() result goes to PilotTextCallback.
                webView.evaluateJavascript("javascript:getDeviceName()", new PilotTextCallback(Sp2pPilotActivity.this));
            }

            /**
             * 当页面加载失败时，执行该方法
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                Log.i("Sp2pPilotView", "-MyWebViewClient->onReceivedError()-- "
                        + " errorCode=" + errorCode + "  description=" + description
                        + "  failingUrl=" + failingUrl);
                // Swaps the failed page for the bundled error page, which triggers onPageFinished
                // again.
                view.loadUrl("file:///android_asset/error.html");

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The page is not loaded when its certificate fails.
                handler.cancel(); // 证书错误时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("", "load url -> " + url);
                Uri uri = Uri.parse(url);
                String openType = uri.getQueryParameter("open_type");
                if (openType != null && openType.equals("normal")) {
                    String openUrl = uri.getQueryParameter("open_url");
                    if (openUrl != null && (openUrl.startsWith("https") || openUrl.startsWith("http"))) {
                        Log.d("Sp2pPilotView", "shouldOverrideUrlLoading: " + openUrl);
                        Intent intent = new Intent(getApplicationContext(), Sp2pNormalWebActivity.class);
                        intent.putExtra("url", openUrl);
                        startActivity(intent);
                    }
                }else if (openType != null && openType.equals("pay")){
                    Intent intent = new Intent(Sp2pPilotActivity.this, Sp2pPayWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), Sp2pWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                return true;
            }
        });
        Intent intent = getIntent();
        String pageUrl = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // An intent without extras has a null bundle here. pageUrl stays empty only when there
            // is no intent at all.
            pageUrl = (String) bundle.get("URL");
        }
        Log.d("Sp2pPilotView", "page url ->" + pageUrl);
        webView.loadUrl(pageUrl);

        // Live and album pages show no timeline.
        if (pageUrl.indexOf("live?") != -1 || pageUrl.indexOf("album?") != -1) {
            timelineLayout.setVisibility(View.GONE);
        }

        if (pageUrl.indexOf("&jump=") != -1){
            jumpPending = true;
        }

        fullDialog = new Dialog(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The dialog gets zero padding, a black background and the full display size, and its
        // cancel goes to PilotDismissListener.
        fullDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        fullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        fullDialog.getWindow().setLayout(width, height);
        fullDialog.getWindow().setContentView(R.layout.activity_full);
        fullDialog.setOnCancelListener(new PilotDismissListener(this));

        Window window = getWindow();
        // The flags are captured first and set back after the light-status-bar call. The decor
        // ends with the flags it started with, and only the status bar colour changes.
        int flagCopy = window.getDecorView().getSystemUiVisibility();
        window.setStatusBarColor(Color.BLACK);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.getDecorView().setSystemUiVisibility(flagCopy);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sp2pPilotActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        talking = false;

        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }

        if (!player.started) {
            Log.d("Sp2pPlayer", "player has not start");
        } else {
            if (player.decodeTimer != null) {
                // Both timers are cancelled before jniQuit so no further decode or bitrate runs
                // are scheduled against the handle once it is quit.
                player.decodeTimer.cancel();
            }
            if (player.bitrateTimer != null) {
                player.bitrateTimer.cancel();
            }
            Sp2pJni.jniQuit(player.handle);
            player.audioTrack.stop();
            player.audioTrack.release();
        }

        if (fullDialog != null) {
            fullDialog.dismiss();
        }
    }

    @JavascriptInterface
    public String test() {
        return "hello^^";
    }

    @JavascriptInterface
    public int checkInlan(String id) {
        Log.d("Sp2pPilotView", "checkInlan ip -> " + id);
        // Passes the page's id to native code and returns its integer answer unchanged.
        return Sp2pJni.jniIsInLan(id);
    }

    @JavascriptInterface
    public String httpGet(String url) {
        // Blocks the JavaScript bridge thread until HttpUtil returns the response body as a
        // string.
        return HttpUtil.get(url);
    }

    @JavascriptInterface
    public String snapshot(String url) {
        Log.d("Sp2pPilotView", "snapshot data: " + url);
        return Sp2pJni.jniSnapshot(url);
    }

    @JavascriptInterface
    public void audioStart(final String cfg) {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
            System.out.println("no record audio permission");
            // Below API 23 permissions are granted at install, so nothing can be requested at
            // runtime.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
            }else{ //如果 API level 大于等于23 时再动态获取相关权限
                // Both branches send the same request with request code 1; only the log text
                // differs.
                if ((PermissionCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))) //是否申请过权限
                {
                    PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);  //申请权限
                    Log.d("info:","-----get--Permissions--success--1-");
                }else {
                    //没有申请过时直接申请
                    Log.d("info:","-----get--Permissions--success--2-");
                    PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only one loop may run at a time; a call made while talking is already true
                // returns at once.
                if (talking) {
                    return;
                }

                Sp2pJni.jniVoiceInit(cfg);
                talking = true;

                // Records at 8 kHz, mono, 16-bit, with the recorder buffer at least 480 bytes even
                // if the platform minimum is smaller.
                int minBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                int audioSource = MediaRecorder.AudioSource.MIC;
                AudioRecord audioRecord;

                if (PermissionChecker.checkSelfPermission(Sp2pPilotActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                     System.out.println("not permission");
                } else {
                    audioRecord = new AudioRecord(audioSource, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufSize, 480));

                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


                    // Saves the volume, then mutes STREAM_MUSIC, the stream the player's
                    // AudioTrack uses, for as long as the microphone is sending.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    Log.d("Sp2pPilotView", "current volume before talk: " + savedVolume);
                    Log.d("Sp2pPilotView", "current volume talking: " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    audioRecord.startRecording();

                    byte[] data = new byte[4096];
                    while (talking) {
                        // Each read asks for 480 bytes, which is 240 samples or 30 ms at 8000 Hz.
                        // Only that prefix of the 4096-byte array is used.
                        int dlen = audioRecord.read(data, 0, 480);
                        // Zero or negative results, which are error codes, are skipped, and the
                        // loop reads again without sending.
                        if (dlen <= 0) {
                            continue;
                        }
                        Sp2pJni.jniVoiceSend(data, dlen);
                    }

                    System.out.println("quit audio\n");
                    // The recorder is stopped and released before native voice is closed. The
                    // saved volume is then written back and read again so the log shows the value
                    // actually applied.
                    audioRecord.stop();
                    audioRecord.release();
                    talking = false;
                    Sp2pJni.jniVoiceClose();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.d("Sp2pPilotView", "current volume after talk: " + savedVolume);
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void audioStop() {
        // Only clears the flag. The recording thread notices after its current read returns and
        // does its own cleanup.
        talking = false;
    }

    /**
     * Needs code 1. recordData is stored before the "merge" array is read, so a malformed array
     * leaves recordData updated while the timelines stay unchanged. Every JSON error is only
     * printed.
     */
    public final void loadRecordData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            if (code != 1) {
                Log.e("Sp2pPilotView", "json code neq 1 error");
                return;
            }

            recordData = data;
            // update timeline
            LinkedList<Sp2pPlaybackView.TimelineEntry> records = new LinkedList<Sp2pPlaybackView.TimelineEntry>();
            JSONArray infoArray = jsonObject.getJSONArray("merge");
            for (int i = 0; i < infoArray.length(); i++) {
                JSONObject record = infoArray.getJSONObject(i);
                // Start and end stamps are multiplied by a long so large values do not overflow
                // int. An entry with s=3600 and e=3660 becomes 3600000000 to 3660000000.
                records.add(new Sp2pPlaybackView.TimelineEntry(record.getInt("s") * 1000000L, record.getInt("e") * 1000000L, 1000L, (byte)0x0));
            }
            final String date = jsonObject.getString("date");
            // Called from the JavaScript bridge thread, so both timelines are set on the UI
            // thread. The activity's view and the player's own view get the same list and date.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playbackView.setTimeline(records, date);
                    playbackView.invalidate();
                    player.playbackView.setTimeline(records, date);
                    player.playbackView.invalidate();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are inclusive. For a merge entry with s=100 and e=200, stamp 200 is in a record
     * and 201 is not. A missing recordData, a code other than 1, or any JSON error all give false.
     */
    public final boolean isInRecord(int stamp) {
        try {
            if (recordData == null) {
                Log.d("Sp2pPilotView", "recordData is empty");
                return false;
            }

            JSONObject jsonObject = new JSONObject(recordData);
            int code = jsonObject.getInt("code");
            if (code != 1) {
                Log.e("Sp2pPilotView", "json code neq 1 error");
                return false;
            }

            JSONArray infoArray = jsonObject.getJSONArray("merge");
            for (int i = 0; i < infoArray.length(); i++) {
                JSONObject record = infoArray.getJSONObject(i);
                int s = record.getInt("s");
                int e = record.getInt("e");
                if (stamp >= s && stamp <= e) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the "info" array, not "merge". It walks back at most three entries from the end, so s
     * ends as the start of the third-last entry, or of the first entry when fewer exist. With five
     * entries it visits 4, 3 and 2 and keeps info[2].s; with none it keeps 0. The seek goes to the
     * playback view after 1000 ms, and the return value is -1 on every path.
     */
    public int seekToLastRecord() {
        try {
            if (recordData == null) {
                Log.d("Sp2pPilotView", "recordData is empty");
                return -1;
            }

            JSONObject jsonObject = new JSONObject(recordData);
            int code = jsonObject.getInt("code");
            if (code != 1) {
                Log.e("Sp2pPilotView", "json code neq 1 error");
                return -1;
            }

            JSONArray infoArray = jsonObject.getJSONArray("info");

            int s = 0;
            for (int i = infoArray.length() - 1, p = 0; i >= 0 && p < 3; i--, p++) {
                JSONObject record = infoArray.getJSONObject(i);
                s = record.getInt("s");
                Log.d("Sp2pPilotView", "findLastRecord: " + s);
            }

            player.handler.postDelayed(new SeekTask(this, s), 1000);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @JavascriptInterface
    public void tfInit(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            if (code != 1) {
                Log.e("Sp2pPilotView", "code neq 1 error");
            }
            loadRecordData(data);
            seekToLastRecord();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void initPlayer(String data) {
        Log.d("Sp2pPlayer", "start: " + data);
        player.url = data;
        start:
        {
            if (data.startsWith("scloud")) {
                player.playType = 0;
            } else if (data.startsWith("salbum")) {
                player.playType = 1;
            } else if (data.startsWith("tspp")) {
                player.playType = 2;
            } else if (data.startsWith("tstf")) {
                player.playType = 3;
            } else if (data.startsWith("lspp")) {
                player.playType = 4;
            } else if (data.startsWith("lstf")) {
                player.playType = 5;
            } else {
                Log.d("Sp2pPlayer", "start: type not found(" + data + ")");
                break start;
            }
            player.post(new ShowControlsTask(player, data));
            Log.d("Sp2pPlayer", "start type: " + player.playType);
            // jniStart returns -1 on failure. The audio track and timers are created only for a
            // valid handle and only while decodeTimer is null, so a later call replaces the handle
            // but reuses the first timers.
            player.handle = Sp2pJni.jniStart(data);
            if (player.handle != -1 && player.decodeTimer == null) {
                // Plays 8 kHz mono 16-bit PCM in streaming mode with a 4096-byte buffer, matching
                // the recording format.
                player.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
                player.audioTrack.play();
                player.decodeTimer = new Timer();
                // Decoding is polled every 5 ms and the bitrate refreshed every 2000 ms, both
                // starting now. started lets onDestroy know there is something to tear down.
                player.decodeTimer.schedule(new FrameDecodeTask(player), new Date(), 5L);
                player.bitrateTimer = new Timer();
                player.bitrateTimer.schedule(new BitrateUpdateTask(player), new Date(), 2000L);
                player.started = true;
            }
        }
        playbackView.setOnPlaybackViewListener(new PlaybackTimeListener(this, data));

        if (!data.startsWith("spp")) {
            return;
        }
        // Logs only for "spp" URLs. If "?u=" is absent, indexOf gives -1 and the substring starts
        // at index 2.
        Log.d("Sp2pPilotView", "initPlayer: " + data.substring(data.indexOf("?u=")+3));
    }

    @JavascriptInterface
    public void cloudPbInit(String data) {
        Log.d("Sp2pPilotView", "cloudPbInit: " + data);
        loadRecordData(data);
        // A pending jump leaves the position to the page's later cloudPbStart call.
        if (!jumpPending) {
            seekToLastRecord();
        }
    }

    @JavascriptInterface
    public void cloudPbStart(final int stamp) {
        Log.d("Sp2pPilotView", "cloud play back stamp -> " + stamp);
        // A stamp outside every record plays nothing and lets the player show its no-record state.
        if (!isInRecord(stamp)) {
            player.noRecord();
            return;
        }
        Sp2pJni.jniPlayCloud(player.handle, stamp);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpPending = false;
                // The stamp is scaled the same way as timeline entries, so 3600 becomes
                // 3600000000.
                long micros = stamp * 1000000L;
                Log.d("Sp2pPilotView", "run: move to stamp" + micros);
                playbackView.seekTo(micros);
            }
        });
    }

    @JavascriptInterface
    public void tfStart(final int stamp) {
        Log.d("Sp2pPilotView", "tfStart: " + stamp);
        if (!isInRecord(stamp)) {
            player.noRecord();
            return;
        }
        Sp2pJni.jniPlayTF(player.handle, stamp);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long micros = stamp * 1000000L;
                Log.d("Sp2pPilotView", "run: move to stamp" + micros);
                playbackView.seekTo(micros);
            }
        });
    }

    @JavascriptInterface
    public void cloudPbAlbumStart(String albumUrl) {
        player.albumUrl = albumUrl;
        // Keeps the album URL on the player and starts album playback on the current handle, with
        // the third argument fixed at 0.
        Sp2pJni.jniPlayAlbum(player.handle, albumUrl, 0);
    }

    public void onJoystickClick(int direction) {
        Log.d("Sp2pPilotView", "onJoystickClick: " + direction + ", js: javascript:motor(" + direction + ")");
        // Passes the direction straight into page script, so direction 2 runs motor(2).
        webView.evaluateJavascript("javascript:motor(" + direction + ")", PilotLogCallback.INSTANCE);
    }

    /**
     * Type 0 plays cloud directly, with no record check and no timeline seek. Type 1 goes through
     * tfStart, which checks the record and moves the view. Any other type is ignored.
     */
    public void onTimelineScroll(int type, int stamp) {
        Log.d("Sp2pPilotView", "onTimelineScroll: " + type + ", micros: " + stamp);
        switch (type) {
            case 0:
                Sp2pJni.jniPlayCloud(player.handle, stamp);
                break;
            case 1:
                tfStart(stamp);
                break;
        }
    }
}
