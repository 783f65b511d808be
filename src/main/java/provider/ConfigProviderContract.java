package provider;

import android.net.Uri;

/**
 * The push service's config provider: config name/value rows, the app state query and the
 * privacy-statement sync.
 */
public final class ConfigProviderContract {
    /**
     * All three uris share this authority, so they resolve only while the providing package is
     * installed.
     */
    public static final String AUTHORITY = "com.vivo.pushservice.config";
    public static final Uri configUri = Uri.parse("content://" + AUTHORITY + "/config");
    public static final Uri appStateUri = Uri.parse("content://" + AUTHORITY + "/appState");
    public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/agreePrivacyStatement");
}
