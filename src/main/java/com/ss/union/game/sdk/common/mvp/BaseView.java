/*
 * Lets a presenter drive a loading indicator and short messages without knowing the concrete page.
 */
package com.ss.union.game.sdk.common.mvp;

/**
 * What a presenter may ask of its page.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void toast(String message);
}
