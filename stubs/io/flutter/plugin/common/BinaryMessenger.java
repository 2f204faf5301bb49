// Stand-in for the Flutter embedding (no registry serves it): only what this app calls.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes by channel name, with no codec: invokeMethod, listen and cancel play the Dart side.
 */
public class BinaryMessenger {
    final Map<String, Object> handlers = new HashMap<>();

    /**
     * A channel with no handler throws NullPointerException here, whereas Flutter answers it with
     * an empty reply.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        ((MethodChannel.MethodCallHandler) handlers.get(channel)).onMethodCall(new MethodCall(method, arguments), result);
    }

    public void listen(String channel, EventChannel.EventSink events) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(null, events);
    }

    public void cancel(String channel) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onCancel(null);
    }
}
