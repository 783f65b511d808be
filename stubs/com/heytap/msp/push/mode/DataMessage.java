// Stand-in for OPPO's Heytap data message: passed to the service's callback only.
package com.heytap.msp.push.mode;

public class DataMessage {
}
