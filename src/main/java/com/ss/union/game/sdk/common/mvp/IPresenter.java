/*
 * Typed by its view, so attach receives exactly the page interface the presenter expects.
 */
package com.ss.union.game.sdk.common.mvp;

/**
 * A page's presenter: attached to its view when the page is created, detached when it goes.
 */
public interface IPresenter<V extends BaseView> {
    void attach(V view);

    void detach();
}
