package cn.garvotor.player;

import android.util.Log;

import cn.garvotor.app.Sp2pPilotActivity;

/**
 * Static entry points into the native player. The libraries load when this class is first used, so
 * every method here is only callable after that load.
 */
public class Sp2pJni {

    static {
        try {
            // Libraries load in the order listed, "ffmpeg" before "sp2p".
            for (String library : new String[] {
                "ffmpeg",

                "sp2p",
            }) {
                Sp2pPilotActivity.loadNativeLibrary(library);
            }
        } catch (UnsatisfiedLinkError e) {
            // Load failures are only logged, so class setup still completes. A native method whose
            // library did not load throws UnsatisfiedLinkError when it is called.
            Log.e("error", e.getMessage());
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * native JNI 接口,初始化播放器
     */
    public static native int jniStart(String url);

    /**
     * native JNI 接口,播放器退出
     */
    public static native void jniQuit(int handle);

    /**
     * native JNI 接口,设置播放倍速
     */
    public static native void jniSetMultiple(int handle,float multiple);

    /**
     * native JNI 接口,获取速度
     */
    public static native int jniGetSpeed(int handle);

    /**
     * native JNI 接口,获取当前播放时间
     */
    public static native int jniGetCurrentTime(int handle);

    /**
     * native JNI 接口,播放云录制文件
     */
    public static native void jniPlayCloud(int handle,int startTime);

    /**
     * native JNI 接口,播放设备sd卡文件
     */
    public static native void jniPlayTF(int handle,int startTime);

    /**
     * native JNI 接口,播放手机本地相册
     */
    public static native void jniPlayAlbum(int handle,String path, int startTime);

    /**
     * native JNI 接口,获取当前视频帧
     */
    public static native byte[] jniGetVideo(int handle);

    /**
     * native JNI 接口,转换文件
     */
    public static native void jniConvert(String type,String path1, String path2);

    /**
     * native JNI 接口,转换aac
     */
    public static native void jniConvertAac(String path1, String path2);

    /**
     * native JNI 接口,获取当前音频帧
     */
    public static native byte[] jniGetAudio(int handle);

    /**
     * native JNI 接口,获取缓存视频帧
     */
    public static native byte[] jniGetCacheVideo(int handle);

    /**
     * native JNI 接口,获取缓存音频帧
     */
    public static native byte[] jniGetCacheAudio(int handle);

    /**
     * native JNI 接口,截图
     */
    public static native String jniSnapshot(String url);

    /**
     * native JNI 接口,初始化语音对讲
     */
    public static native void jniVoiceInit(String cfg);

    /**
     * native JNI 接口,发送语音音频帧
     */
    public static native void jniVoiceSend(byte[] data,int len);

    /**
     * native JNI 接口,关闭语音对讲
     */
    public static native void jniVoiceClose();

    /**
     * native JNI 接口,视频通讯判断是否在局域网
     */
    public static native int jniIsInLan(String id);
}
