// Stand-in for the Flutter embedding (no registry serves it): only what this app calls.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
