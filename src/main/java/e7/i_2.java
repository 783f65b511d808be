package e7;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Manifest checks of the push client: the services (c), receivers (d) and permissions (b) it
 * needs, and its meta-data.
 */
public class i_2 {
    public static String[] a;
    public static String[] b;
    public static String[] c;
    public static String[] d;

    /** The sdk_version meta-data, or -1. */
    public static long a(Context context, String packageName) {
        Object value = c(context, packageName, "sdk_version");
        return value == null ? -1L : Long.parseLong(value.toString());
    }

    /** A meta-data value of the package, or null. */
    public static Object c(Context context, String packageName, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            throw new d2.k_2(e.getMessage());
        }
    }

    /** Throws unless the component is declared and enabled. */
    public static void d(String name, ComponentInfo[] components, String servicePackage) {
        for (ComponentInfo component : components) {
            if (name.equals(component.name)) {
                if (!component.enabled) {
                    throw new d2.k_2(name + " is disabled in AndroidManifest.xml");
                }
                return;
            }
        }
        throw new d2.k_2(name + " is not declared in AndroidManifest.xml");
    }
}
