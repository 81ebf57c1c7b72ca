/*
 * Pairs a screen's view with its presenter. The bound V ties each presenter to one view type, and
 * attach and detach bracket the time the presenter holds that view.
 */
package com.bytedance.sdk.dp.core.business.base;

/**
 * The view and presenter pair of a screen: a presenter is attached to its view while the screen
 * lives and detached when it goes.
 */
public interface BaseContract {

    interface BaseView {
    }

    interface BasePresenter<V extends BaseView> {
        void attach(V view);

        void detach();
    }
}
