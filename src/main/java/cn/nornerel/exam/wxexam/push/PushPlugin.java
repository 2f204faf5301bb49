/*
 * Connects Flutter to the push engine. On engine attach it opens a method channel for commands, an
 * event channel for SDK events and two platform view factories, and creates the delegate. Method
 * calls go to PushUtils, except onViewInit, which hands a platform view to the delegate for
 * preview. Listening to and cancelling the event stream attach and detach the delegate's sink, and
 * detaching from the engine ends the stream and releases the SDK instance. The activity lifecycle
 * callbacks do nothing.
 */
package cn.nornerel.exam.wxexam.push;

import android.view.View;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * 直播插件
 */
public class PushPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    static final String TAG = "PushPlugin";

    /**
     * Created in onAttachedToEngine; it is null before that, which the stream and detach callbacks
     * check for.
     */
    PushDelegate pushDelegate;
    FlutterPlugin.FlutterPluginBinding pluginBinding;
    /**
     * Engine from the constructor, used in onMethodCall to look up platform views by id.
     */
    FlutterEngine flutterEngine;

    public PushPlugin(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = binding;

        // 注册方法调用渠道
        new MethodChannel(binding.getBinaryMessenger(), "cn.nornerel.exam/push").setMethodCallHandler(this);

        // 注册事件接收渠道
        new EventChannel(binding.getBinaryMessenger(), "cn.nornerel.exam/event").setStreamHandler(this);

        // 注册视频播放器
        binding.getPlatformViewRegistry().registerViewFactory("cn.nornerel.exam/video_view", new VideoTextureViewFactory(StandardMessageCodec.INSTANCE));
        binding.getPlatformViewRegistry().registerViewFactory("cn.nornerel.exam/tx_view", new VideoViewFactory(StandardMessageCodec.INSTANCE));
        pushDelegate = new PushDelegateImp(binding.getApplicationContext());
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("onViewInit")) {
            // 初始化视频播放view
            int viewId = call.argument("VIEW_ID");
            // Looks up the platform view that the Dart side created with this id; the delegate
            // uses it as the preview target on the next enterRoom.
            View view = flutterEngine.getPlatformViewsController().getPlatformViewById(viewId);
            pushDelegate.setVideoView(view);
            result.success(true);
        } else {
            try {
                // Unknown method names pass through without action and still answer true; a
                // missing parameter or bad argument becomes an error with code -1 and the
                // exception message.
                PushUtils.process(call, pushDelegate);
                result.success(true);
            } catch (Exception e) {
                result.error("-1", e.getMessage(), e);
            }
        }
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        if (pushDelegate != null) {
            pushDelegate.registerEventSink(eventSink);
        }
    }

    @Override
    public void onCancel(Object o) {
        if (pushDelegate != null) {
            pushDelegate.unRegisterEventSink();
        }
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Detaching closes the event stream and frees the engine instance, as no Dart caller is left
        // to send a release call.
        if (pushDelegate != null) {
            pushDelegate.unRegisterEventSink();
            pushDelegate.release();
        }
    }


}
