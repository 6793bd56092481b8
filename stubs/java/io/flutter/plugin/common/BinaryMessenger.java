// Stand-in for Flutter's BinaryMessenger: channels by name, the method calls passed as objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
