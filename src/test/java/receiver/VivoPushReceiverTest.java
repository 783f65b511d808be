/*
 * Tests the vivo push receiver by handing it "com.vivo.pushclient.action.RECEIVE" intents whose
 * int "type" extra picks the command. Most intents go straight into the Recorder's onReceive; some
 * are sent as real or ordered broadcasts. Results are checked in the "com.vivo.push.settings" and
 * "com.vivo.push.cache" preferences, in posted notifications, in broadcasts carrying a "statId",
 * in started activities, and in the lines the Recorder appends to heard. Every setUp reinstalls
 * the config provider with the public half of one RSA key pair, and sign signs content with its
 * private half. Work the client does later is made visible by flush before assertions.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.em.empushkit.PushEventBus;
import com.em.empushkit.vivo.MyVivoMsgReceiver;

import example.PushKitExample.Engine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import command.DispatchCommand;
import command.ForwardCommand;
import command.ForwardResultCommand;
import core.PushManager;
import core.TaskScheduler;
import entity.MessageItem;
import entity.SkipInfo;
import provider.ConfigTestProvider;

/** vivo's push service plays its part by sending "com.vivo.pushclient.action.RECEIVE" broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class VivoPushReceiverTest {
    /**
     * Static and created on the first setUp only, so later tests reuse one pair instead of
     * generating RSA keys each time.
     */
    private static KeyPair keys;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the Recorder may add lines from a thread other than the test's; flush
     * waits for that work before heard is read.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private final Recorder recorder = new Recorder();

    /** An app's receiver that notes what the push client tells it. */
    class Recorder extends VivoPushReceiver {
        /**
         * Each callback appends one line, for example "setTags 0[news][bad]r1" from the code, the
         * success list, the fail list and the id.
         */
        @Override public void onBind(Context c, String key, String value) { heard.add("bind " + key + " " + value); }
        @Override public void onUnBind(Context c, int code) { heard.add("unbind " + code); }
        @Override public void onSetTags(Context c, int e, List<String> ok, List<String> fail, String id) { heard.add("setTags " + e + ok + fail + id); }
        @Override public void onSetAlias(Context c, int e, List<String> ok, List<String> fail, String id) { heard.add("setAlias " + e + ok + fail + id); }
        /**
         * The delete callbacks record only the two lists, without the code or id.
         */
        @Override public void onDelTags(Context c, int e, List<String> ok, List<String> fail, String id) { heard.add("delTags " + ok + fail); }
        @Override public void onDelAlias(Context c, int e, List<String> ok, List<String> fail, String id) { heard.add("delAlias " + ok + fail); }
        @Override public void onTransmissionMessage(Context c, MessageItem m) { heard.add("message " + m.content); }
        @Override public void onTransmissionMessageExpired(MessageItem m) { heard.add("expired " + m.content); }
        @Override public void onForegroundMessageArrived(SkipInfo s) { heard.add("foreground " + s.skipContent); }
        @Override public void onNotificationMessageClicked(Context c, SkipInfo s) { heard.add("clicked " + s.skipType); }
        @Override public void onNotifyGuideDialogResult(int result) { heard.add("guide " + result); }
        @Override public void onDispatch(Context c, DispatchCommand command) { heard.add("dispatch"); }
        @Override public void onForward(Context c, ForwardCommand command) { heard.add("forward"); }
        @Override public void onForwardResult(Context c, ForwardResultCommand command) { heard.add("forwardResult"); }
    }

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        ConfigTestProvider.install();
        // NO_WRAP keeps the encoded key on a single line without line breaks.
        ConfigTestProvider.config.put("publicKey", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    /**
     * Signs the content's UTF-8 bytes with SHA256withRSA. The tests pass matching content to show
     * acceptance and other content, such as "forged", to show rejection.
     */
    private static String sign(String content) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    private Intent command(int type) {
        return new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName()).putExtra("type", type);
    }

    /**
     * Calls the receiver directly on the test thread, bypassing broadcast delivery.
     */
    private void send(Intent intent) {
        recorder.onReceive(app, intent);
    }

    private Intent click(int type, String pkg, Bundle item) {
        return command(type).putExtra("packageName", pkg).putExtra("notifyItem", item);
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Arguments alternate key and value. Bundle, Boolean and Integer get their own put; any other
     * value is cast to String, so a Long here would fail with ClassCastException.
     */
    private static Bundle bundle(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof Bundle) bundle.putBundle(k, (Bundle) v);
            else if (v instanceof Boolean) bundle.putBoolean(k, (Boolean) v);
            else if (v instanceof Integer) bundle.putInt(k, (Integer) v);
            else bundle.putString(k, (String) v);
        }
        return bundle;
    }

    /** Delivers the broadcasts, waits for the client's worker, then runs the main thread's posts. */
    private static void flush() throws Exception {
        // The first idle delivers broadcasts sent with sendBroadcast. The no-op task is then
        // submitted to the scheduler and awaited for at most 5 s, throwing TimeoutException past
        // that. The second idle runs whatever the worker posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> done = new FutureTask<>(() -> null);
        TaskScheduler.submit(done);
        done.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the statId of every broadcast the app has sent so far in the test, in sending
     * order.
     */
    private List<Long> stats() {
        return shadowOf(app).getBroadcastIntents().stream().filter(sent -> sent.hasExtra("statId"))
                .map(sent -> sent.getLongExtra("statId", 0)).collect(Collectors.toList());
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences("com.vivo.push.settings", 0);
    }

    private SharedPreferences cache() {
        return app.getSharedPreferences("com.vivo.push.cache", 0);
    }

    @Test
    public void setTagsSavesTagsAndAliasAndTellsThemApart() throws Exception {
        // Stored tags start as unreadable JSON. After the first result APP_TAGS is unset, while
        // the second result writes a JSON object keyed by tag name.
        cache().edit().putString("APP_TAGS", "{broken").commit();
        // Entries prefixed "tag/" go to the tag callback and those prefixed "ali/" to the alias
        // callback; "x/y" appears in neither.
        send(command(0).putExtra("packageName", "r1").putExtra("resultCode", 0)
                .putStringArrayListExtra("successList", list("tag/news", "ali/bob", "x/y"))
                .putStringArrayListExtra("failList", list("tag/bad")));
        flush();
        assertNull(cache().getString("APP_TAGS", null));
        assertEquals("bob", cache().getString("APP_ALIAS", null));
        // The saved alias is also held by the PushManager singleton.
        assertEquals("bob", PushManager.getInstance().alias);
        assertEquals(Arrays.asList("setTags 0[news][bad]r1", "setAlias 0[bob][]r1"), heard);

        send(command(0).putStringArrayListExtra("successList", list("tag/news", "tag/sport")));
        flush();
        assertTrue(new JSONObject(cache().getString("APP_TAGS", null)).has("sport"));
    }

    @Test
    public void deleteRemovesTagsAndOnlyTheSavedAlias() throws Exception {
        send(command(0).putStringArrayListExtra("successList", list("tag/news", "tag/sport", "ali/bob")));
        // Type 7 deletes. "news" goes and "sport" stays, but the stored alias "bob" survives
        // because only "eve" was named, even though onDelAlias reports "eve" as deleted.
        send(command(7).putStringArrayListExtra("successList", list("tag/news", "ali/eve"))
                .putStringArrayListExtra("failList", list("tag/x")));
        flush();
        JSONObject tags = new JSONObject(cache().getString("APP_TAGS", null));
        assertFalse(tags.has("news"));
        assertTrue(tags.has("sport"));
        assertEquals("bob", cache().getString("APP_ALIAS", null));
        assertTrue(heard.containsAll(Arrays.asList("delTags [news][x]", "delAlias [eve][]")));

        // Deleting the alias that is actually saved clears it from both the cache and PushManager.
        send(command(7).putStringArrayListExtra("successList", list("ali/bob")));
        flush();
        assertNull(cache().getString("APP_ALIAS", null));
        assertNull(PushManager.getInstance().alias);
    }

    @Test
    public void bindHandsTheRegIdOnAndUnbindIsReported() throws Exception {
        List<String> published = new ArrayList<>();
        PushEventBus.INSTANCE.subscribe(published::add);
        o6.PendingRequest turnOn = new o6.PendingRequest(code -> heard.add("turnOn " + code));
        turnOn.resultTask = new o6.TurnOnResultTask(turnOn, "key", "id");
        // The id returned by addPending is sent back as the broadcast's packageName, and the reply
        // with resultCode 0 reaches the request's callback as "turnOn 0".
        String requestId = PushManager.getInstance().addPending(turnOn);
        // Sent as a real broadcast, so flush's first idle delivers it. The clientToken is
        // published on the event bus as "vivo:reg-1" and saved as APP_TOKEN.
        app.sendBroadcast(command(5).putExtra("packageName", requestId).putExtra("resultCode", 0).putExtra("clientToken", "reg-1"));
        flush();
        assertEquals(Arrays.asList("vivo:reg-1"), published);
        assertEquals("reg-1", cache().getString("APP_TOKEN", null));

        // A type 5 without a pending id reaches onBind with bindKey and bindValue. Type 1 reports
        // the unbind and removes APP_TOKEN.
        send(command(5).putExtra("resultCode", 0).putExtra("bindKey", "k").putExtra("bindValue", "v"));
        send(command(1).putExtra("resultCode", 0));
        flush();
        assertEquals(Arrays.asList("turnOn 0", "bind k v", "unbind 0"), heard);
        assertNull(cache().getString("APP_TOKEN", null));
    }

    /**
     * Type 12 with a notify item whose content is "hello"; the signature matches only when
     * signedContent is also "hello".
     */
    private Intent arrived(long id, boolean foreground, String signedContent) throws Exception {
        Bundle item = bundle("title", "T", "content", "hello", "skipContent", "s", "showOnForeground", foreground);
        return command(12).putExtra("messageId", id).putExtra("notifyItem", item).putExtra("signature", sign(signedContent));
    }

    private Intent undo(long id, String signature) {
        return command(2).putExtra("undoMessageId", id).putExtra("messageId", id).putExtra("signature", signature);
    }

    @Test
    public void arrivedNotificationIsShownOrReported() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        send(arrived(42, true, "hello"));
        flush();
        // A shown foreground message is posted under notification id 20000000, its message id is
        // saved as notify_key, and onForegroundMessageArrived receives the skipContent "s".
        assertNotNull(shadowOf(manager).getNotification(20000000));
        assertEquals(42, settings().getLong("com.vivo.push.notify_key", 0));
        assertEquals(Arrays.asList("foreground s"), heard);

        send(arrived(43, false, "hello"));
        send(arrived(44, true, "forged"));
        // Message 43, not for the foreground, is reported with stat 2101 and the forged 44 with
        // 1021. These are read without a flush.
        assertEquals(Arrays.asList(2101L, 1021L), stats());

        // Once a receiver for "com.vivo.pushservice.action.RECEIVE" exists, message 46 adds no
        // 2101 stat and becomes notify_key. Only one new stat, 1027, appears for the two sends,
        // and no callback is added.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(app, MyVivoMsgReceiver.class),
                new IntentFilter("com.vivo.pushservice.action.RECEIVE"));
        send(command(12).putExtra("messageId", 45L).putExtra("content", "c").putExtra("signature", sign("c")));
        send(arrived(46, false, "hello"));
        flush();
        assertEquals(Arrays.asList(2101L, 1021L, 1027L), stats());
        assertEquals(46, settings().getLong("com.vivo.push.notify_key", 0));
        assertEquals(Arrays.asList("foreground s"), heard);
    }

    @Test
    public void verifiedUndoCancelsOnlyTheShownMessage() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        send(arrived(42, true, "hello"));
        flush();
        // An undo must be signed over its own id as text. 41 was never shown, so it changes
        // nothing. 42 signed as "41" is rejected with 1021 and the notification stays.
        send(undo(41, sign("41")));
        send(undo(42, sign("41")));
        assertEquals(1, shadowOf(manager).size());
        assertEquals(Arrays.asList(1021L), stats());

        // The correctly signed undo cancels the notification and reports 1031.
        send(undo(42, sign("42")));
        assertEquals(0, shadowOf(manager).size());
        assertEquals(Arrays.asList(1021L, 1031L), stats());
    }

    /**
     * Sends an ordered broadcast with initial result code 7 and returns the code its final
     * receiver sees, or -1 if that receiver never ran.
     */
    private int ordered(Intent intent) {
        int[] code = {-1};
        app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent result) { code[0] = getResultCode(); }
        }, null, 7, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return code[0];
    }

    @Test
    public void passThroughMessageIsVerifiedAndAnswered() throws Exception {
        Bundle live = bundle("content", "hi", "state", 0);
        // A matching signature answers 0, a mismatched one 1021, and a missing messageItem 2807.
        assertEquals(0, ordered(command(11).putExtra("messageItem", live).putExtra("signature", sign("hi"))));
        assertEquals(1021, ordered(command(11).putExtra("messageItem", live).putExtra("signature", sign("ho"))));
        assertEquals(2807, ordered(command(11).putExtra("signature", sign(""))));

        send(command(11).putExtra("messageItem", live).putExtra("signature", sign("hi")));
        // State 0 reaches onTransmissionMessage and state 1 reaches onTransmissionMessageExpired.
        send(command(11).putExtra("messageItem", bundle("content", "old", "state", 1)).putExtra("signature", sign("old")));
        assertEquals(Arrays.asList("message hi", "expired old"), heard);
        // Counts the broadcasts in this test that carry messageId but no statId; three are
        // expected.
        assertEquals(3, shadowOf(app).getBroadcastIntents().stream().filter(sent -> sent.hasExtra("messageId") && !sent.hasExtra("statId")).count());
    }

    @Test
    public void clickOpensTheTargetOfItsSkipType() throws Exception {
        Engine engine = new Engine();
        engine.attach();
        String pkg = app.getPackageName();
        // A type 13 sent as a real broadcast. The launch is polled for up to 50 × 20 ms, one
        // second, because it need not have happened when the main looper goes idle.
        app.sendBroadcast(command(13).putExtra("packageName", pkg)
                .putExtra("notifyItem", bundle("skipType", 1, "params", bundle("page", "inbox"))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = null;
        for (int i = 0; i < 50 && launched == null; i++) {
            Thread.sleep(20);
            launched = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.em.mobileoa.MainActivity", launched.getComponent().getClassName());
        assertEquals("inbox", launched.getStringExtra("page"));
        // A further idle lets the "Notification" call reach Dart. The Engine adds no "off the main
        // thread" suffix, which shows the call came on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("empushkit Notification()"), engine.toDart);

        // Type 4 clicks. Skip type 2 opens the URL, and skip type 4 opens an intent URI aimed at
        // MainActivity in this package. The CordovaAppActivity target, another app's component and
        // a click for another package start nothing. Of these clicks only two reach
        // onNotificationMessageClicked, with skip types 2 and 4.
        send(click(4, pkg, bundle("skipType", 2, "skipContent", "https://oa.example.com/")));
        assertEquals("https://oa.example.com/", shadowOf(app).getNextStartedActivity().getDataString());
        String uri = "intent:#Intent;component=" + pkg + "/com.em.mobileoa.";
        send(click(4, pkg, bundle("skipType", 4, "skipContent", uri + "MainActivity;end")));
        assertEquals("com.em.mobileoa.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        send(click(4, pkg, bundle("skipType", 4, "skipContent", uri + "CordovaAppActivity;end")));
        send(click(4, pkg, bundle("skipType", 4, "skipContent", "intent:#Intent;component=other.app/.A;end")));
        send(click(4, "other.app", bundle("skipType", 3)));
        assertNull(shadowOf(app).getNextStartedActivity());
        flush();
        assertEquals(Arrays.asList("clicked 2", "clicked 4"), heard);

        // Type 3 names the component directly, and the "extras" bundle is copied into the launched
        // intent.
        send(click(3, pkg, bundle("skipType", 1))
                .putExtra("componentPackage", pkg).putExtra("componentClass", "com.em.mobileoa.MainActivity").putExtra("extras", bundle("k", "v")));
        assertEquals("v", shadowOf(app).getNextStartedActivity().getStringExtra("k"));
    }

    @Test
    public void dispatchForwardCacheAndGuideCommands() throws Exception {
        // Type 8 stores environment and area in the settings preferences.
        send(command(8).putExtra("environment", 2).putExtra("area", 5));
        assertEquals(2, settings().getInt("key_dispatch_environment", 0));
        assertEquals(5, settings().getInt("key_dispatch_area", 0));
        cache().edit().putString("APP_ALIAS", "bob").commit();
        // Type 6 empties the whole cache file, not only the alias.
        send(command(6));
        assertTrue(cache().getAll().isEmpty());
        send(command(9));
        send(command(10));
        // The unknown type 99 adds no line, since heard must hold exactly the four expected
        // entries.
        send(command(99));
        send(command(14).putExtra("result", 3));
        flush();
        assertEquals(4, heard.size());
        assertTrue(heard.containsAll(Arrays.asList("guide 3", "dispatch", "forward", "forwardResult")));
    }
}
