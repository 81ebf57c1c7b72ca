/*
 * Builds float views by reflection from an intent's target class and runs their setup steps in the
 * required order, keeping one entry per class. create overwrites an existing entry for the same
 * class without destroying the older view. WeakFloatView wraps a view weakly and forwards
 * lifecycle calls only while the view can still be reached.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import com.ss.union.game.sdk.common.util.reflect.Reflect;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry keyed by view class: create registers the view it makes, get and destroy
 * find it there.
 */
public class FloatViewManager {

    private static FloatViewManager instance = new FloatViewManager();
    private Map<Class<? extends BaseFloatView>, BaseFloatView> views = new HashMap<>();

    public static FloatViewManager getInstance() {
        return instance;
    }

    /**
     * Creates targetClass through Reflect with no arguments, then runs attachIntent, onCreateView
     * and onViewCreated in that order. The result is cast unchecked to the caller's type.
     */
    public <T extends BaseFloatView> T create(FloatIntent intent) {
        BaseFloatView v = Reflect.onClass(intent.targetClass).create().get();
        v.attachIntent(intent);
        v.onCreateView();
        v.onViewCreated();
        views.put(intent.targetClass, v);
        return (T) v;
    }

    /**
     * An unregistered class is ignored; the entry is removed only after onDestroyed returns.
     */
    public void destroy(Class<? extends IFloatView> clazz) {
        IFloatView view = views.get(clazz);
        if (view == null) {
            return;
        }
        view.onDestroyed();
        views.remove(clazz);
    }

    public void destroyAll() {
        // Iterates over a copy because destroy removes entries from views during the loop.
        for (Map.Entry entry : new HashMap<>(views).entrySet()) {
            destroy((Class<? extends BaseFloatView>) entry.getKey());
        }
        views.clear();
    }

    public IFloatView get(Class<? extends IFloatView> clz) {
        return views.get(clz);
    }

    public static class WeakFloatView implements IFloatView {
        private WeakReference<IFloatView> viewRef;

        public WeakFloatView(IFloatView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public <T extends IFloatView> T getView() {
            return (T) viewRef.get();
        }

        @Override
        public boolean isDestroyed() {
            // A collected view reports false, not destroyed.
            if (viewRef != null && viewRef.get() != null) {
                return viewRef.get().isDestroyed();
            }
            return false;
        }

        @Override
        public void onDestroyed() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onDestroyed();
            }
        }

        @Override
        public void onPaused() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onPaused();
            }
        }

        @Override
        public void onResumed() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onResumed();
            }
        }
    }
}
