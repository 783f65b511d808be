package o6;

import android.text.TextUtils;

import client.ClientHolder;
import model.LocalStorage;

/**
 * Answers the regId that the last bind stored; with none yet it arrives later through the
 * receiver's onReceiveRegId.
 */
public class RegIdTask implements Runnable {
    private final u6.QueryListener<String, Integer> callback;

    public RegIdTask(PushClient client, int kind, u6.QueryListener<String, Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Reads the token the last bind saved under "APP_TOKEN". With none stored, the callback
        // hears nothing here, not even onFail.
        String regId = ((LocalStorage) ClientHolder.holder.get()).prefs.getString("APP_TOKEN", null);
        if (!TextUtils.isEmpty(regId)) {
            callback.onSuccess(regId);
        }
    }
}
