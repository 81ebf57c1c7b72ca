/*
 * Gives FragProxy a presenter. onCreate takes one from bindPresenter and attaches this screen to
 * it before initData runs. onDestroy detaches it after the superclass hook. bindPresenter may
 * return null, and then both steps are skipped.
 */
package com.bytedance.sdk.dp.core.business.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A screen with a presenter: the presenter from bindPresenter is attached to the screen when it
 * is created and detached when it is destroyed.
 */
public abstract class FragMvpProxy<P extends PresenterAbstract> extends FragProxy implements BaseContract.BaseView {

    protected P mPresenter;

    public abstract P bindPresenter();

    public abstract void showError();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = bindPresenter();
        if (mPresenter != null) {
            // Attached before super.onCreate, so initData can already call the presenter.
            mPresenter.attach(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The superclass hook runs first, so a presenter is detached only after the screen's own
        // destroy work.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}
