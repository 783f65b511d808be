// Stand-in for Honor's push data message: passed to the service's callback only.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
