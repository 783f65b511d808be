package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.em.empushkit.EmpushkitPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Flutter engine's part for the "empushkit" plugin: -Dmethod, -Dargument (a number is
 * passed as an int) and -Dmanufacturer pick the call; the reply and every call to Dart are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushKitExample {
    /** The engine's messenger: keeps the plugin's handlers and records the calls it sends to Dart. */
    public static final class Engine implements BinaryMessenger {
        public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        public final List<String> toDart = new ArrayList<>();

        @Override
        public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            handlers.put(channel, handler);
        }

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result result) {
            // Notes when the plugin calls Dart from another thread.
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            toDart.add(channel + " " + call.method + "(" + call.arguments + ")" + (main ? "" : " off the main thread"));
        }

        public EmpushkitPlugin attach() {
            EmpushkitPlugin plugin = new EmpushkitPlugin();
            plugin.onAttachedToEngine(new FlutterPluginBinding(RuntimeEnvironment.getApplication(), this));
            return plugin;
        }

        /** Dart calls a method on the "empushkit" channel; the replies come into the returned list. */
        public List<Object> call(String method, Object arguments) {
            List<Object> replies = new ArrayList<>();
            // Before attach(), nothing is registered for "empushkit" and this lookup gives null.
            handlers.get("empushkit").onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    replies.add(result);
                }

                @Override
                public void notImplemented() {
                    replies.add("not implemented");
                }
            });
            // A reply may be given after this returns; run() idles the main looper before reading
            // the list.
            return replies;
        }
    }

    @Test
    public void run() {
        // An empty manufacturer when none is given.
        ShadowBuild.setManufacturer(System.getProperty("manufacturer", ""));
        String argument = System.getProperty("argument");
        Engine engine = new Engine();
        engine.attach();
        List<Object> replies = engine.call(System.getProperty("method", "getPlatformVersion"),
                argument != null && argument.matches("-?\\d+") ? (Object) Integer.valueOf(argument) : argument);
        // Runs main-thread posts, so replies and Dart calls made there are recorded before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("reply: " + (replies.isEmpty() ? "none" : replies));
        for (String call : engine.toDart) {
            System.out.println("to Dart: " + call);
        }
    }
}
