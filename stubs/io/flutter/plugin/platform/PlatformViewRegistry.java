// Stand-in for the Flutter embedding (no registry serves it): only what this app calls.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
