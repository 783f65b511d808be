package permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Manifest lookups of the push client.
 */
public class PermissionUtil {
    public static final String SERVICE_PACKAGE = "com.vivo.pushservice";

    /** Whether the package declares a receiver for the action. */
    public static boolean checkPermission(Context context, String packageName, String action) {
        Intent intent = new Intent(action).setPackage(packageName);
        // With flags 0, any declared receiver matching the action counts; an empty list means the
        // package can't receive it.
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /** The package of vivo's push service when it is installed, else null. */
    public static String getServicePackage(Context context) {
        try {
            // Only existence matters: the returned info is ignored, and a missing package throws.
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return SERVICE_PACKAGE;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
