// Stand-in for the Flutter embedding (no registry serves it): only what this app calls.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the plugins, the messenger that the Dart side talks through and the platform views. No
 * Dart code runs: callers play the Dart side through getDartExecutor and the controller.
 */
public class FlutterEngine implements PluginRegistry {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();
    private final PlatformViewsController platformViewsController;
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public FlutterEngine(Context context) {
        platformViewsController = new PlatformViewsController(context);
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor, platformViewsController);
    }

    public PluginRegistry getPlugins() {
        return this;
    }

    /**
     * Flutter ignores a second plugin of an already added class, but here a duplicate is attached
     * again and later detached twice.
     */
    @Override
    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /**
     * Detaches every plugin.
     */
    public void destroy() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
