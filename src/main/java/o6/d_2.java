package o6;

import android.text.TextUtils;

import client.ClientHolder;
import model.LocalStorage;

/**
 * Answers the regId that the last bind stored; with none yet it arrives later through the
 * receiver's onReceiveRegId.
 */
public class d_2 implements Runnable {
    private final u6.a_2<String, Integer> callback;

    public d_2(b_2 client, int kind, u6.a_2<String, Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String regId = ((LocalStorage) ClientHolder.holder.get()).prefs.getString("APP_TOKEN", null);
        if (!TextUtils.isEmpty(regId)) {
            callback.onSuccess(regId);
        }
    }
}
