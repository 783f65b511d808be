package cordova.plugin.imr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.robolectric.util.ReflectionHelpers;

/** Runs a plugin action as Cordova's JS bridge does, and reads what goes back to JS. */
public final class JsBridge {
    private JsBridge() {
    }

    public static String exec(CordovaWebView view, String service, String action, String jsonArgs) {
        // Sets bridge mode 0 on every call, before the action runs, so the plugin's replies are
        // queued where replies() can read them.
        queue(view).setBridgeMode(0);
        // "cb1" is the callback id that every reply is addressed to.
        view.getPluginManager().exec(service, action, "cb1", jsonArgs);
        return replies(view);
    }

    /** The messages queued for JS since the bridge was enabled, encoded as it sends them ("" when none). */
    public static String replies(CordovaWebView view) {
        // Runs main-thread work first, so replies posted from the UI thread are queued before the
        // pop.
        shadowOf(Looper.getMainLooper()).idle();
        // Popping empties the queue, so the next call sees only newer replies.
        String messages = queue(view).popAndEncode(false);
        return messages == null ? "" : messages;
    }

    private static NativeToJsMessageQueue queue(CordovaWebView view) {
        // Read by private field name through reflection; renaming that field in the engine breaks
        // every bridge test.
        return ReflectionHelpers.getField(view.getEngine(), "nativeToJsMessageQueue");
    }
}
