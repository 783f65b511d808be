package e7;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Manifest checks of the push client: the activities, services, receivers and permissions it
 * needs, and its meta-data.
 */
public class ManifestChecker {
    public static String[] activities;
    public static String[] permissions;
    public static String[] services;
    public static String[] receivers;

    /** The sdk_version meta-data, or -1. */
    public static long getSdkVersion(Context context, String packageName) {
        Object value = getMetaValue(context, packageName, "sdk_version");
        // Any stored type is parsed from its text; non-numeric text throws NumberFormatException.
        return value == null ? -1L : Long.parseLong(value.toString());
    }

    /** A meta-data value of the package, or null. */
    public static Object getMetaValue(Context context, String packageName, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is a setup error, rethrown unchecked with the lookup message.
            throw new d2.PushConfigException(e.getMessage());
        }
    }

    /** Throws unless the component is declared and enabled. */
    public static void checkComponent(String name, ComponentInfo[] components, String servicePackage) {
        // Only the first entry with the name counts; a disabled match throws even if a later one
        // is enabled.
        for (ComponentInfo component : components) {
            if (name.equals(component.name)) {
                if (!component.enabled) {
                    throw new d2.PushConfigException(name + " is disabled in AndroidManifest.xml");
                }
                return;
            }
        }
        throw new d2.PushConfigException(name + " is not declared in AndroidManifest.xml");
    }
}
