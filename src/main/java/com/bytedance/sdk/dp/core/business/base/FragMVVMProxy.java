/*
 * Adds a view model and a parameter object to FragProxy. onCreate builds the view model by
 * reflection from the first type argument given to FragMVVMProxy, before the superclass runs
 * initData, so subclasses can already use mViewModel there. onViewCreated subscribes to mUiData
 * before processLogic runs. It maps SHOW_PROGRESS to showLoadingProgress and any other event to
 * dismissLoadingProgress.
 */
package com.bytedance.sdk.dp.core.business.base;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A screen with a view model: the view model of the class's first type argument is made when the
 * screen is created, and its progress events show or dismiss the screen's loading.
 */
public abstract class FragMVVMProxy<VM extends BaseViewModel, P> extends FragProxy {

    /**
     * Created once and kept across later onCreate calls on this object.
     */
    protected VM mViewModel;
    protected P mParam;
    protected Map<String, Object> mCommonParams;

    /**
     * Stores the parameters without acting on them; subclasses read mParam and mCommonParams in
     * their own hooks.
     */
    public void setParam(P param, Map<String, Object> commonParams) {
        mParam = param;
        mCommonParams = commonParams;
    }

    public void showLoadingProgress() {
    }

    public void dismissLoadingProgress() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // An existing view model is kept rather than replaced.
        if (mViewModel == null) {
            mViewModel = createViewModel();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Observing with the view's lifecycle owner removes the observer when the view is
        // destroyed, so a recreated view does not pile up observers. It is registered before
        // super.onViewCreated runs processLogic.
        mViewModel.mUiData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<?>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<?> wrapper) {
                // Data wrappers carry no event and are ignored here.
                if (wrapper == null || wrapper.getUIEvent() == null) {
                    return;
                }
                if (wrapper.getUIEvent() == BaseViewModel.UIEvent.SHOW_PROGRESS) {
                    showLoadingProgress();
                } else {
                    // With two events defined, this branch means DISMISS_PROGRESS.
                    dismissLoadingProgress();
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Class<?> clazz = getClass();
        // Walks up to the class whose direct superclass is FragMVVMProxy. For example, if Screen
        // extends Mid and Mid extends FragMVVMProxy<MyVM, P>, the loop stops at Mid, whose generic
        // superclass holds MyVM.
        while (clazz != null && clazz.getSuperclass() != FragMVVMProxy.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz == null) {
            throw new IllegalStateException("no FragMVVMProxy in " + getClass());
        }
        Type type = clazz.getGenericSuperclass();
        // A subclass that extends FragMVVMProxy raw, without type arguments, fails here.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass() + " gives FragMVVMProxy no view model type");
        }
        Type vmType = ((ParameterizedType) type).getActualTypeArguments()[0];
        // A generic view model type such as Foo<Bar> is reduced to Foo. A type variable in this
        // position fails the cast below and ends in the rethrown exception.
        if (vmType instanceof ParameterizedType) {
            vmType = ((ParameterizedType) vmType).getRawType();
        }
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown as
            // IllegalStateException naming the type.
            return ((Class<VM>) vmType).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make view model " + vmType, e);
        }
    }
}
