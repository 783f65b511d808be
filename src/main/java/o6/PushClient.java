package o6;

import android.content.Context;
import android.text.TextUtils;

import client.ClientHolder;
import model.LocalStorage;
import permission.PermissionUtil;

/**
 * The vivo push client of this app; getInstance sets it up.
 */
public class PushClient {
    private static PushClient instance;
    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        // Init first so the holder's context is set before comparing.
        ClientHolder.holder.init(context);
        // Rebuilt when the held context changed, compared by identity.
        if (instance == null || instance.context != ClientHolder.holder.getContext()) {
            instance = new PushClient(ClientHolder.holder.getContext());
        }
        return instance;
    }

    /** Whether vivo's push service is installed. */
    public boolean isSupport() {
        // Only checks that the service package is found.
        return PermissionUtil.getServicePackage(context) != null;
    }

    /** The api key from the manifest, or "". */
    public static String getApiKey() {
        Context context = ClientHolder.holder.getContext();
        Object value = e7.ManifestChecker.getMetaValue(context, context.getPackageName(), "com.vivo.push.api_key");
        if (value == null) {
            value = e7.ManifestChecker.getMetaValue(context, context.getPackageName(), "api_key");
        }
        // Empty string, never null, when neither key is set.
        return value == null ? "" : value.toString();
    }

    /** The app id from the manifest, or "". */
    public static String getAppId() {
        String appId = ((LocalStorage) ClientHolder.holder.get()).getAppId();
        // Null and empty both become empty string.
        return TextUtils.isEmpty(appId) ? "" : appId;
    }
}
