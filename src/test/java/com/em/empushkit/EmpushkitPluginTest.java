/*
 * Drives the push plugin through an Engine that plays the Dart side. call sets Build.MANUFACTURER
 * through ShadowBuild, invokes a method and returns the list that receives the plugin's reply;
 * that list stays empty until a token arrives. setUp clears the SDK classes' static state, the
 * cached token and the event bus, then attaches the plugin. Each maker's token callback publishes
 * "maker:token", caches it in EmpushkitUtils.Token and answers a waiting getToken. The vivo tests
 * also install the service package and the config provider, and wait on the vivo client's worker.
 */
package com.em.empushkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.em.empushkit.honor.MyHonorMsgService;
import com.em.empushkit.huawei.PushMessageService;
import com.em.empushkit.meizu.MyPushMsgReceiver;
import com.em.empushkit.oppo.MyOppoMsgCallback;
import com.em.empushkit.oppo.MyOppoMsgService;
import com.em.empushkit.vivo.MyVivoMsgReceiver;
import com.em.empushkit.xiaomi.MessageReceiver;
import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.push.HmsMessaging;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import example.PushKitExample.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import core.TaskScheduler;
import permission.PermissionUtil;
import provider.ConfigTestProvider;

@RunWith(RobolectricTestRunner.class)
public class EmpushkitPluginTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Engine engine = new Engine();

    @Before
    public void setUp() {
        // Resets the event bus, the cached token and the SDK statics, so no test sees another
        // test's token or init state.
        PushEventBus.INSTANCE.publish("");
        EmpushkitUtils.Token = "";
        HmsMessaging.getInstance(context).autoInitEnabled = false;
        HonorPushClient.getInstance().initialized = false;
        MiPushClient.appId = MiPushClient.regId = PushManager.appId = HeytapPushManager.appKey = null;
        HeytapPushManager.initialized = HeytapPushManager.pushStatusAsked = false;
        HeytapPushManager.callback = null;
        engine.attach();
    }

    private List<Object> call(String manufacturer, String method, Object arguments) {
        // The plugin picks the SDK from the manufacturer, so it is set before every call.
        ShadowBuild.setManufacturer(manufacturer);
        return engine.call(method, arguments);
    }

    @Test
    public void getPlatformVersionAnswersTheRelease() {
        assertEquals(List.of("Android " + Build.VERSION.RELEASE), call("", "getPlatformVersion", null));
    }

    @Test
    public void initStartsTheSdkOfTheManufacturer() {
        // A single null means success with no value. The Xiaomi path also turns on HMS auto-init
        // but leaves the other SDKs untouched.
        assertEquals(Collections.singletonList(null), call("Xiaomi", "init", null));
        assertTrue(HmsMessaging.getInstance(context).autoInitEnabled);
        assertEquals("YOUR_XIAOMI_APP_ID", MiPushClient.appId);
        assertFalse(HonorPushClient.getInstance().initialized || HeytapPushManager.initialized);
        assertNull(PushManager.appId);
        // Each further manufacturer starts only its own SDK.
        call("HONOR", "init", null);
        assertTrue(HonorPushClient.getInstance().initialized && HonorPushClient.getInstance().autoInit);
        call("meizu", "init", null);
        assertEquals("YOUR_MEIZU_APP_KEY", PushManager.appKey);
        // realme goes through HeytapPushManager, which registers MyOppoMsgCallback and asks for
        // the push status.
        call("realme", "init", null);
        assertTrue(HeytapPushManager.initialized && HeytapPushManager.pushStatusAsked);
        assertEquals("YOUR_OPPO_APP_SECRET", HeytapPushManager.appSecret);
        assertTrue(HeytapPushManager.callback instanceof MyOppoMsgCallback);
    }

    @Test
    public void getTokenAnswersCachedOrNextToken() {
        // A non-empty cached token is answered at once, whatever the manufacturer.
        EmpushkitUtils.Token = "honor:h1";
        assertEquals(List.of("honor:h1"), call("", "getToken", null));
        EmpushkitUtils.Token = "";
        // With no cached token, an unmatched manufacturer waits on an empty reply list, which is
        // filled once a token callback publishes, here the HMS service.
        List<Object> waiting = call("samsung", "getToken", null);
        assertTrue(waiting.isEmpty());
        new PushMessageService().onNewToken("t1");
        assertEquals(List.of("huawei:t1"), waiting);
        assertEquals("huawei:t1", EmpushkitUtils.Token);
    }

    @Test
    public void getTokenCachesXiaomiRegIdUntilTheNextCall() {
        MiPushClient.regId = "r1";
        // An existing regId is cached as xiaomi:r1, yet this first call gets no reply until the
        // next getToken answers.
        List<Object> first = call("Xiaomi", "getToken", null);
        assertTrue(first.isEmpty());
        assertEquals("xiaomi:r1", EmpushkitUtils.Token);
        assertEquals(List.of("xiaomi:r1"), call("Xiaomi", "getToken", null));
        assertEquals(List.of("xiaomi:r1"), first);
    }

    @Test
    public void setBadgeSetsOrRemovesTheLauncherBadge() {
        // A non-zero count sets the badge and zero removes it. Both go out as BADGE_COUNT_UPDATE
        // broadcasts naming the launcher activity.
        assertEquals(Collections.singletonList(null), call("", "setBadge", 5));
        call("", "setBadge", 0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(0).getAction());
        assertEquals(5, sent.get(0).getIntExtra("badge_count", -1));
        assertEquals("com.em.mobileoa.MainActivity", sent.get(0).getStringExtra("badge_count_class_name"));
        assertEquals(0, sent.get(1).getIntExtra("badge_count", -1));
        // The argument is cast to an integer, so a string fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> call("", "setBadge", "5"));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        assertEquals(List.of("not implemented"), call("", "setAlias", "a"));
    }

    @Test
    public void eachMakersTokenCallbackCachesAndAnswersGetToken() {
        // Init via realme installs the Heytap callback that the fourth entry below invokes.
        call("realme", "init", null);
        Runnable[] callbacks = {
            () -> new MyHonorMsgService().onNewToken("t"),
            () -> new PushMessageService().onNewToken("t"),
            () -> new MyPushMsgReceiver().onRegisterStatus(context, new RegisterStatus("t")),
            () -> HeytapPushManager.callback.onRegister(0, "t", null, null),
            () -> new MessageReceiver().onReceiveRegisterResult(context,
                    new MiPushCommandMessage("register", Collections.singletonList("t"), 0L)),
            () -> new MyVivoMsgReceiver().onReceiveRegId(context, "t"),
        };
        // The maker prefixes are listed in the same order as the callbacks above.
        List<String> makers = Arrays.asList("honor", "huawei", "meizu", "oppo", "xiaomi", "vivo");
        for (int i = 0; i < callbacks.length; i++) {
            // The token is cleared each round, so getToken waits and only the callback can answer
            // it.
            EmpushkitUtils.Token = "";
            List<Object> replies = call("", "getToken", null);
            callbacks[i].run();
            assertEquals(List.of(makers.get(i) + ":t"), replies);
            assertEquals(makers.get(i) + ":t", EmpushkitUtils.Token);
        }
    }

    @Test
    public void failedXiaomiRegisterResultPublishesNoToken() {
        List<Object> replies = call("", "getToken", null);
        MessageReceiver receiver = new MessageReceiver();
        // Neither a non-zero result code nor a command other than register fills the waiting reply
        // or sets the token.
        receiver.onReceiveRegisterResult(context, new MiPushCommandMessage("register", List.of("t"), 70000001L));
        receiver.onReceiveRegisterResult(context, new MiPushCommandMessage("set-alias", List.of("t"), 0L));
        assertTrue(replies.isEmpty());
        assertEquals("", EmpushkitUtils.Token);
    }

    @Test
    public void messagesAndClicksNotifyDartOnTheMainThread() throws InterruptedException {
        // The callbacks run on a background thread and each posts its notification to the main
        // looper, so toDart stays empty until the looper is idled.
        Thread pushThread = new Thread(() -> {
            new MyHonorMsgService().onMessageReceived(null);
            new PushMessageService().onMessageReceived(null);
            new MyPushMsgReceiver().onNotificationArrived(context, null);
            new MyPushMsgReceiver().onNotificationClicked(context, null);
            new MyOppoMsgService().processMessage(context, null);
            new MyVivoMsgReceiver().onForegroundMessageArrived(null);
            new MyVivoMsgReceiver().onNotificationMessageClicked(context, null);
            new MessageReceiver().onNotificationMessageArrived(context, null);
        });
        pushThread.start();
        pushThread.join();
        assertTrue(engine.toDart.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Eight callbacks produce eight identical notification messages.
        assertEquals(Collections.nCopies(8, "empushkit Notification()"), engine.toDart);
    }

    /** vivo's push service is installed and its config provider sets push support. */
    private void installVivoService() {
        PackageInfo service = new PackageInfo();
        service.packageName = PermissionUtil.SERVICE_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(service);
        ConfigTestProvider.install();
        ConfigTestProvider.config.put("pushSupport", "1");
    }

    /** Waits for the jobs queued on the vivo client's worker. */
    private static void flushVivoClient() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        // Assumes the worker runs its jobs in order, so this task finishes after the ones queued
        // before it. The 5-second timeout keeps a stalled worker from hanging the test.
        TaskScheduler.submit(done);
        done.get(5, TimeUnit.SECONDS);
    }

    private List<Intent> sentToVivoService() {
        // Keeps only the broadcasts aimed at the push service's receive action and package.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "com.vivo.pushservice.action.RECEIVE".equals(sent.getAction())
                        && PermissionUtil.SERVICE_PACKAGE.equals(sent.getPackage()))
                .collect(Collectors.toList());
    }

    @Test
    public void vivoInitPassesTheManifestChecksAndTurnsPushOn() throws Exception {
        installVivoService();
        // Init returns before its work is done, and flushing the worker lets the broadcasts go
        // out.
        assertEquals(Collections.singletonList(null), call("vivo", "init", null));
        flushVivoClient();
        List<Intent> sent = sentToVivoService();
        assertEquals(2, sent.size());
        // The first broadcast carries 31 in c. The second is command 2006, with the manifest's api
        // key and app id in i and h.
        assertEquals(31, sent.get(0).getIntExtra("c", 0));
        assertEquals(2006, sent.get(1).getIntExtra("command", 0));
        assertEquals("YOUR_VIVO_API_KEY", sent.get(1).getStringExtra("i"));
        assertEquals("YOUR_VIVO_APP_ID", sent.get(1).getStringExtra("h"));
        // Init also sends the privacy consent through the provider as {package name, "1"}.
        assertArrayEquals(new String[]{context.getPackageName(), "1"}, ConfigTestProvider.lastProjection);
    }

    @Test
    public void vivoInitFailsOnABrokenManifest() {
        installVivoService();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("local_iv");
        d2.PushConfigException error = assertThrows(d2.PushConfigException.class, () -> call("vivo", "init", null));
        assertEquals("AndroidManifest.xml\u4e2d\u672a\u914d\u7f6elocal_iv", error.getMessage());
        shadowOf(context.getPackageManager()).removeReceiver(new ComponentName(context, MyVivoMsgReceiver.class));
        error = assertThrows(d2.PushConfigException.class, () -> call("vivo", "init", null));
        assertTrue(error.getMessage().startsWith("AndroidManifest.xml\u4e2dreceiver"));
        // A failed manifest check sends nothing to the service.
        assertTrue(sentToVivoService().isEmpty());
    }

    @Test
    public void vivoGetTokenAnswersTheRegIdWhenItArrives() throws Exception {
        installVivoService();
        List<Object> waiting = call("vivo", "getToken", null);
        flushVivoClient();
        assertTrue(waiting.isEmpty());
        // The reg id arrives as a broadcast of type 5 with result code 0. The main looper delivers
        // it, and then the worker answers the waiting call with vivo:r1.
        context.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(context.getPackageName())
                .putExtra("type", 5).putExtra("resultCode", 0).putExtra("clientToken", "r1"));
        shadowOf(Looper.getMainLooper()).idle();
        flushVivoClient();
        assertEquals(List.of("vivo:r1"), waiting);
        EmpushkitUtils.Token = "";
        // With the cached token cleared, a later getToken is still answered with vivo:r1 once the
        // worker has run.
        List<Object> queried = call("vivo", "getToken", null);
        flushVivoClient();
        assertEquals(List.of("vivo:r1"), queried);
    }
}
