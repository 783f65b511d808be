// Stand-in for Huawei's HMS push message: passed to the service's callback only.
package com.huawei.hms.push;

public class RemoteMessage {
}
