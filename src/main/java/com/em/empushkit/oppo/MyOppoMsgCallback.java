/*
 * Receives OPPO push result callbacks. Only a successful registration acts: the id is stored as an
 * "oppo:" token and published on PushEventBus.
 */
package com.em.empushkit.oppo;

import com.em.empushkit.EmpushkitUtils;
import com.em.empushkit.PushEventBus;
import com.heytap.msp.push.callback.ICallBackResultService;

public class MyOppoMsgCallback implements ICallBackResultService{

    @Override
    public void onRegister(int i, String s, String s1, String s2) {
        // Code 0 is a successful registration; any other code brings no usable id.
        if (i == 0) {
            EmpushkitUtils.Token = "oppo:" + s;
            // Publishes the field just assigned, so subscribers and the stored token always match.
            PushEventBus.INSTANCE.publish(EmpushkitUtils.Token);
        }
    }

    /**
     * The unregister, push-time, status and error callbacks all ignore their results.
     */
    @Override
    public void onUnRegister(int i, String s, String s1) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    @Override
    public void onError(int i, String s, String s1, String s2) {

    }

}
