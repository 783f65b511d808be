// Stand-in for Flutter's BinaryMessenger: the link between the platform side's channels and whoever
// plays the Dart side, which implements it. Calls travel as MethodCall objects, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** The platform side sets (null clears) the handler that Dart's calls on this channel reach. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** The platform side calls a Dart method on this channel; result may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
