/*
 * Test double for the app's Dart code, built around shared mutable state. The constructor clears
 * the TRTCCloud singleton and brings up the launch activity, and every later call goes through
 * that activity's FlutterEngine. Method replies land in the reply field, and stream events land in
 * the events list, which callers read and clear themselves. The cloud method returns whichever
 * shared TRTCCloud instance exists at that moment, so after a release or destroy it hands back a
 * new one.
 */
package cn.nornerel.exam.wxexam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.trtc.TRTCCloud;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the app's Dart side for the tests and the example: launches the launch activity that the
 * manifest declares, as Android does, then calls the channels and creates platform views.
 */
public class Dart {
    public final ActivityController<? extends Activity> controller;
    public final FlutterEngine engine;
    public final List<JSONObject> events = new ArrayList<>();
    public boolean ended;
    private Object reply;

    public Dart() throws Exception {
        // A new process starts with no shared engine instance.
        TRTCCloud.destroySharedInstance();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's main launcher entry, and its class is
        // loaded by name, so the helper starts whatever activity Android would start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Robolectric's setup runs create, start, post-create, resume and visible, so the plugin
        // is registered and the permission request is made before the constructor returns.
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // The cast means the launch activity must be a FlutterActivity, or the constructor throws
        // ClassCastException.
        engine = ((FlutterActivity) controller.get()).getFlutterEngine();
    }

    public TRTCCloud cloud() {
        return TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
    }

    public Object call(String method) {
        return call(method, Collections.emptyMap());
    }

    /**
     * Returns the reply: the success value, or "code: message" for an error.
     */
    public Object call(String method, Map<String, ?> arguments) {
        // Cleared first, so a call that gets no answer returns null rather than the previous
        // call's reply.
        reply = null;
        engine.getDartExecutor().invokeMethod("cn.nornerel.exam/push", method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // For example, code "-1" with message "parameter [streamId] not exist" becomes
                // "-1: parameter [streamId] not exist".
                reply = errorCode + ": " + errorMessage;
            }
        });
        // Only an answer given before invokeMethod returns is seen here; an answer that comes
        // later is lost and the result stays null.
        return reply;
    }

    public void listen() {
        engine.getDartExecutor().listen("cn.nornerel.exam/event", new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                // Every event must be a JSON string; any other type fails this cast with
                // ClassCastException.
                events.add(JSON.parseObject((String) event));
            }

            @Override
            public void endOfStream() {
                ended = true;
            }
        });
    }

    /**
     * The arguments of enterRoom, without userDefineRecordId.
     */
    public static Map<String, Object> room(boolean enableAudioCapture) {
        // roomId is a string here, so the plugin fills strRoomId and leaves the numeric roomId at
        // 0, as PushPluginTest checks.
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("sdkAppId", 1400000001);
        arguments.put("roomId", "room-7");
        arguments.put("userId", "anchor");
        arguments.put("userSig", "sig");
        arguments.put("streamId", "stream-7");
        arguments.put("enableAudioCapture", enableAudioCapture);
        arguments.put("enableRemote", true);
        return arguments;
    }
}
