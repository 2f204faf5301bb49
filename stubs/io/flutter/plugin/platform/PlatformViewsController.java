// Stand-in for the Flutter embedding (no registry serves it): only what this app calls. No
// rendering.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the factories by view type and the views made by id. createView plays the Dart side.
 */
public class PlatformViewsController implements PlatformViewRegistry {
    private final Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewsController(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public View createView(int viewId, String viewTypeId, Object args) {
        // An unregistered view type throws NullPointerException here, whereas Flutter throws
        // IllegalStateException for it.
        PlatformView view = factories.get(viewTypeId).create(context, viewId, args);
        views.put(viewId, view);
        return view.getView();
    }

    public View getPlatformViewById(int viewId) {
        PlatformView view = views.get(viewId);
        return view == null ? null : view.getView();
    }
}
