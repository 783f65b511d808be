// Stand-in for OPPO's Heytap result callback: the Heytap service answers the app through it.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId, String s1, String s2);

    void onUnRegister(int code, String s, String s1);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message, String s1, String s2);
}
