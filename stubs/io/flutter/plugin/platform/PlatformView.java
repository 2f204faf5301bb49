// Stand-in for the Flutter embedding (no registry serves it): only what this app calls.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
