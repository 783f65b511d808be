package model;

import android.content.Context;

import prefs.KeyValueStore;
import pushmanager.ConsentInfo;

/**
 * The client's stored state ("com.vivo.push.cache": tags, alias, regId, config flags) and its
 * config.
 */
public class LocalStorage {
    public final KeyValueStore prefs;
    /**
     * Null until loaded; ConfigLoader fills it from the stored flags.
     */
    public ConsentInfo config;
    private final Context context;

    public LocalStorage(Context context) {
        this.context = context;
        // All stored state shares this one preferences name.
        this.prefs = new KeyValueStore(context, "com.vivo.push.cache");
    }

    /** The app id from the manifest ("com.vivo.push.app_id", else "app_id"), or null. */
    public String getAppId() {
        Object appId = e7.ManifestChecker.getMetaValue(context, context.getPackageName(), "com.vivo.push.app_id");
        // The unprefixed key is read only when the prefixed one is missing.
        if (appId == null) {
            appId = e7.ManifestChecker.getMetaValue(context, context.getPackageName(), "app_id");
        }
        return appId == null ? null : appId.toString();
    }
}
