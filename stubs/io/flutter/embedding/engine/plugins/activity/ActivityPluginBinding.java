// Stand-in for the Flutter embedding (no registry serves it): only what this app calls.
package io.flutter.embedding.engine.plugins.activity;

/**
 * Empty, unlike Flutter's binding, which gives the activity.
 */
public interface ActivityPluginBinding {
}
