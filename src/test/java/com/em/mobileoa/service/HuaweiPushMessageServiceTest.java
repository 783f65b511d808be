/*
 * Checks that a new push token handed to HuaweiPushMessageService is written to the log.
 */
package com.em.mobileoa.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPushMessageServiceTest {
    @Test
    public void newTokenIsLogged() {
        new HuaweiPushMessageService().onNewToken("tok");
        // ShadowLog keeps messages per tag; the token must be the first message under tag "a".
        assertEquals("tok", ShadowLog.getLogsForTag("a").get(0).msg);
    }
}
