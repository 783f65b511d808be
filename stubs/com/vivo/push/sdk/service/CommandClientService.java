// Stand-in for vivo's push SDK command service: vivo's push service (not rebuilt) would bind it;
// the app's manifest declares it because the vivo init checks that declaration.
package com.vivo.push.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CommandClientService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
