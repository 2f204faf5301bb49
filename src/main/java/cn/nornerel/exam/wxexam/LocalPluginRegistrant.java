/*
 * Adds the app's own push plugin to the given Flutter engine, passing that engine to the plugin's
 * constructor.
 */
package cn.nornerel.exam.wxexam;

import cn.nornerel.exam.wxexam.push.PushPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class LocalPluginRegistrant {
    @SuppressWarnings("deprecation")
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new PushPlugin(flutterEngine));
    }
}
