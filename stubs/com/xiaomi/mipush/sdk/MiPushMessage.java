// Stand-in for Xiaomi's MiPush message: passed to the receiver's callback only.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
