/*
 * Tests MultiRoleHolder in its channel roles under Robolectric. As a channel handler it decodes
 * with a codec, calls a handler and encodes the reply. As a typed result it wraps successes and
 * errors into lists, and it also forwards SQLite results and acts as a settings reply that removes
 * its entry from a queue. Each send goes through the shared replies list, so a test reads back
 * exactly the reply its own call produced.
 */
package app.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import channel.ResourceHolder;
import channel.SuccessCallback;
import configs.ConfigEntry;
import messaging.MessageCodec;
import messaging.MessageHandler;
import support.CacheBuilder;

@RunWith(RobolectricTestRunner.class)
public class ChannelRolesTest {
    /**
     * Plain UTF-8 string codec; any value is encoded through String.valueOf, so a list reply
     * arrives as its toString text.
     */
    private static final MessageCodec CODEC = new MessageCodec() {
        @Override
        public Object decodeMessage(ByteBuffer message) {
            return UTF_8.decode(message).toString();
        }

        @Override
        public ByteBuffer transform(Object value) {
            return ByteBuffer.wrap(String.valueOf(value).getBytes(UTF_8));
        }
    };

    private final List<ByteBuffer> replies = new ArrayList<>();

    private String send(MessageHandler handler, String message) {
        // The reply callback is replies::add, so a reply given synchronously is in the list when
        // onMessage returns; remove(0) throws if no reply came.
        new MultiRoleHolder(new ResourceHolder("greet", CODEC), handler).onMessage(ByteBuffer.wrap(message.getBytes(UTF_8)), replies::add);
        ByteBuffer reply = replies.remove(0);
        // A null reply buffer is passed on as null instead of being decoded.
        return reply == null ? null : UTF_8.decode(reply).toString();
    }

    @Test
    public void messageIsDecodedHandledAndTheReplyEncodedBack() {
        assertEquals("hello bob", send((message, reply) -> reply.accept("hello " + message), "bob"));
    }

    @Test
    public void failingHandlerGetsANullReplyAndIsLogged() {
        // The handler throws before replying; the holder must still answer with null and log the
        // failure under "BasicMessageChannel#" plus the channel name.
        assertNull(send((message, reply) -> {
            throw new IllegalStateException("broken");
        }, "bob"));
        assertEquals("Failed to handle message", ShadowLog.getLogsForTag("BasicMessageChannel#greet").get(0).msg);
    }

    @Test
    public void typedResultRepliesWithTheListFirstAndErrorsWrapped() {
        MessageHandler api = (message, reply) -> {
            MultiRoleHolder result = new MultiRoleHolder(new ArrayList<>(), reply, 22);
            if (message.equals("ok")) {
                result.success(Arrays.asList("a", "b"));
            } else {
                result.onError(new IllegalStateException("boom"));
            }
        };
        // Success puts the result as the first element of an outer list, which the codec prints as
        // "[[a, b]]".
        assertEquals("[[a, b]]", send(api, "ok"));
        // An error becomes a list starting with the exception's toString, then its simple class
        // name, then a text with the cause and the stack trace.
        assertTrue(send(api, "fail").startsWith("[java.lang.IllegalStateException: boom, IllegalStateException, Cause: null, Stacktrace: "));
    }

    @Test
    public void sqliteResultPassesOnResultsAndErrors() {
        List<Object> calls = new ArrayList<>();
        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void success(Object result) {
                calls.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                calls.addAll(Arrays.asList(code, message, details));
            }
        };
        MultiRoleHolder adapter = new MultiRoleHolder(callback, null, 20);
        HashMap<String, Object> details = new HashMap<>();
        adapter.success(7);
        adapter.sendSqliteError("no such table", details);
        // success and sendSqliteError reach the callback in call order; the error arrives with
        // code "sqlite_error" and the very same details map.
        assertEquals(Arrays.asList(7, "sqlite_error", "no such table", details), calls);
    }

    @Test
    public void configReplyDropsItsGeneration() {
        CacheBuilder queue = new CacheBuilder();
        MultiRoleHolder settings = new MultiRoleHolder(new config.ConfigChannel(), queue);
        // Building the settings holder makes it the owner of the queue's callback.
        assertSame(settings, queue.callback.owner);
        ConfigEntry first = new ConfigEntry(1);
        ConfigEntry second = new ConfigEntry(2);
        queue.items.addAll(Arrays.asList(first, second));
        // Each cancel removes only its own entry from the queue, first then second.
        new MultiRoleHolder(first, queue, 25).onCancel(null);
        assertEquals(Arrays.asList(second), new ArrayList<>(queue.items));
        new MultiRoleHolder(second, queue, 25).onCancel(null);
        assertTrue(queue.items.isEmpty());
        // The two cancels leave exactly one log line on "SettingsChannel", and it ends in
        // "generation 1".
        assertEquals(1, ShadowLog.getLogsForTag("SettingsChannel").size());
        assertTrue(ShadowLog.getLogsForTag("SettingsChannel").get(0).msg.endsWith("generation 1"));
    }
}
