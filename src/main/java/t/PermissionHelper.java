package t;

import android.Manifest;
import android.app.Activity;

/**
 * Camera permission requests of the camera screen; the request code is 1.
 */
public final class PermissionHelper {
    public static boolean shouldShowRationale(Activity activity) {
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Request code 1 identifies the answer in onRequestPermissionsResult. This call needs API
        // 23 or higher.
        activity.requestPermissions(permissions, 1);
    }
}
