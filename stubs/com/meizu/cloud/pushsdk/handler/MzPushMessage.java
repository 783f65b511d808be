// Stand-in for Meizu's push message: passed to the receiver's callbacks only.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
