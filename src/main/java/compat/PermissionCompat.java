package compat;

import android.app.Activity;

/**
 * The runtime-permission calls of API 23, which the callers make only from that level on.
 */
public final class PermissionCompat {
    private PermissionCompat() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
