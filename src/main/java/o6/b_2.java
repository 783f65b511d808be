package o6;

import android.content.Context;
import android.text.TextUtils;

import client.ClientHolder;
import model.LocalStorage;
import permission.PermissionUtil;

/**
 * The vivo push client of this app; h sets it up.
 */
public class b_2 {
    private static b_2 instance;
    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static synchronized b_2 h(Context context) {
        ClientHolder.holder.init(context);
        if (instance == null || instance.context != ClientHolder.holder.b()) {
            instance = new b_2(ClientHolder.holder.b());
        }
        return instance;
    }

    /** Whether vivo's push service is installed. */
    public boolean c() {
        return PermissionUtil.getServicePackage(context) != null;
    }

    /** The api key from the manifest, or "". */
    public static String f() {
        Context context = ClientHolder.holder.b();
        Object value = e7.i_2.c(context, context.getPackageName(), "com.vivo.push.api_key");
        if (value == null) {
            value = e7.i_2.c(context, context.getPackageName(), "api_key");
        }
        return value == null ? "" : value.toString();
    }

    /** The app id from the manifest, or "". */
    public static String g() {
        String appId = ((LocalStorage) ClientHolder.holder.get()).getAppId();
        return TextUtils.isEmpty(appId) ? "" : appId;
    }
}
