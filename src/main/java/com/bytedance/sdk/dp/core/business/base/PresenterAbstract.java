/*
 * Base presenter that keeps the attached view in a public field, set by attach and cleared by
 * detach, so subclasses read it directly.
 */
package com.bytedance.sdk.dp.core.business.base;

/**
 * Holds the attached view; mView is null before attach and after detach, so callbacks that
 * arrive late must check it.
 */
public abstract class PresenterAbstract<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {

    public V mView;

    @Override
    public void attach(V view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }
}
