// Stand-in for the Flutter embedding (no registry serves it): only what this app calls. No codec:
// messages pass as objects.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
