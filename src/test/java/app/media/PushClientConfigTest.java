/*
 * Checks push-client roles of TagSetTask and MapSender against ConfigTestProvider, which setUp
 * installs before each test. setUp also clears the crypto singleton, so getInstance rebuilds it
 * from the settings that each test writes. The other tests build a settings reader and a
 * push-support loader. They also run MapSender jobs that register a request, broadcast a command
 * to the service package, or send the privacy consent through the provider.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.fonts.MapSender;
import channel.SuccessCallback;
import client.ClientHolder;
import core.PushManager;
import provider.ConfigTestProvider;
import pushcommand.PushMessage;
import pushmanager.ConsentInfo;
import registry.PushRegistry;
import registry.PushRequest;

/** The push client's config roles of TagSetTask and MapSender, against the service's config provider. */
@RunWith(RobolectricTestRunner.class)
public class PushClientConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ConfigTestProvider.install();
        // Without this reset, a crypto instance built by an earlier test would keep that test's
        // key material.
        TagSetTask.instance = null;
    }

    /**
     * Flips bit 4 of each byte (XOR 16) and then base64-encodes the result, the form the settings
     * hold; for example '0' (0x30) becomes 0x20.
     */
    private static String masked(String text) {
        byte[] bytes = text.getBytes();
        for (int i = 0; i < bytes.length; i++) bytes[i] ^= 16;
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Test
    public void decryptUsesOnlyTheKeyAndIvPutInTheSettings() throws Exception {
        TagSetTask crypto = TagSetTask.getInstance(app);
        try {
            // With nothing in the settings, decrypt throws IllegalArgumentException instead of
            // returning text.
            crypto.decrypt("AAAAAAAAAAAAAAAAAAAAAA==");
            fail("decrypted without a key");
        } catch (IllegalArgumentException expected) {
        }
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        // The masked IV is stored under the key setting and the masked key under the iv setting.
        // With this layout, the decrypt below recovers the plaintext that was sealed with key and
        // iv.
        app.getSharedPreferences("com.vivo.push.settings", 0).edit()
                .putString("com.vivo.push.key", masked(iv)).putString("com.vivo.push.iv", masked(key)).commit();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
        String sealed = Base64.encodeToString(cipher.doFinal("secret".getBytes()), Base64.NO_WRAP);
        assertEquals("secret", crypto.decrypt(sealed));
        // getKey returns the bytes stored under the iv setting, still masked, so they re-encode to
        // masked(key).
        assertEquals(masked(key), Base64.encodeToString(crypto.getKey(), Base64.NO_WRAP));
    }

    @Test
    public void settingsReaderKeepsTheFirstValueItFinds() {
        SharedPreferences prefs = app.getSharedPreferences("push_cfg", 0);
        TagSetTask reader = new TagSetTask(app, "push_cfg");
        // A missing entry answers the caller's default, here null, and is not cached, since the
        // later value is still read.
        assertNull(reader.getString("mode", null));
        prefs.edit().putString("mode", "a").commit();
        assertEquals("a", reader.getString("mode", "def"));
        prefs.edit().putString("mode", "b").commit();
        // The first value found is cached, so the later "b" is never seen.
        assertEquals("a", reader.getString("mode", "def"));
    }

    @Test
    public void pushSupportAndAppStateComeFromTheProvider() {
        // When the provider's config is empty the loader answers 8006, and a config without
        // pushSupport answers 2.
        assertEquals(8006, new TagSetTask(app, 20).loadPushSupport(1));
        ConfigTestProvider.config.put("other", "x");
        assertEquals(2, new TagSetTask(app, 20).loadPushSupport(1));
        // pushSupport 5 is binary 101. Asking for bit 4, which is set, answers 0; asking for bit
        // 2, which is clear, answers 1.
        ConfigTestProvider.config.put("pushSupport", "5");
        TagSetTask support = new TagSetTask(app, 20);
        assertEquals(0, support.loadPushSupport(4));
        assertEquals(1, support.loadPushSupport(2));
        // A value that is not a number answers 8007.
        ConfigTestProvider.config.put("pushSupport", "x");
        assertEquals(8007, new TagSetTask(app, 20).loadPushSupport(1));

        ConfigTestProvider.appStates.put("push", "on");
        assertEquals("on", TagSetTask.queryAppState(app, "push"));
        assertNull(TagSetTask.queryAppState(app, "other"));
        // A null context answers null.
        assertNull(TagSetTask.queryAppState(null, "push"));
    }

    @Test
    public void registersARequestThenAnswers() {
        PushRegistry registry = new PushRegistry();
        PushRequest request = new PushRequest();
        List<Object> answers = new ArrayList<>();
        new MapSender(registry, request, new SuccessCallback() {
            @Override public void success(Object result) { answers.add("ok " + result); }
            @Override public void error(String code, String message, Object details) { answers.add(code); }
        }, 7).run();
        assertEquals(Arrays.asList(request), registry.requests);
        assertEquals(Arrays.asList("ok null"), answers);
    }

    @Test
    public void sendsARequestToThePushService() {
        ClientHolder.holder.init(app);
        PushMessage request = new PushMessage(2006, app.getPackageName());
        request.c = "9";
        // In the push-manager role, the message goes out as a broadcast to the service package,
        // carrying its command code and its c field.
        new MapSender(PushManager.getInstance(), request, "9", 10).run();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.vivo.pushservice", last.getPackage());
        assertEquals(2006, last.getIntExtra("command", 0));
        assertEquals("9", last.getStringExtra("c"));
    }

    @Test
    public void syncsThePrivacyConsentWithTheService() {
        ConsentInfo consent = new ConsentInfo();
        consent.agreePrivacy = true;
        // In the consent role, agreePrivacy true reaches the provider as the projection {package
        // name, "1"}.
        new MapSender(null, app, consent, 11).run();
        assertArrayEquals(new String[]{app.getPackageName(), "1"}, ConfigTestProvider.lastProjection);
    }
}
