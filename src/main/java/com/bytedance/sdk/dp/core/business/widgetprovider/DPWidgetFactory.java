/*
 * Keeps two registries keyed by the exact params class. Widget providers serve create with views
 * the host embeds, and element providers serve load and answer through a callback. The constructor
 * fills both, and register or registerElement replaces any entry for the same class. Before a
 * provider runs, draw, grid, news and video card params pass through the matching DynamicChecker
 * call. The native news, api params and news detail methods go straight to their managers.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDramaSearchParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.base.dynamic.DynamicChecker;
import com.bytedance.sdk.dp.core.business.buhomepage.UserProfileElement;
import com.bytedance.sdk.dp.core.business.bunative.DPNativeDataManager;
import com.bytedance.sdk.dp.core.business.bunews.ApiNewsManager;
import com.bytedance.sdk.dp.core.util.ApiParamsUtil;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.ElementProvider;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The started SDK's widget factory: applies the dynamic config's ad slot ids to the params, then
 * hands them to the provider registered for their class. Every params type's provider is
 * registered here.
 */
public class DPWidgetFactory implements IDPWidgetFactory {

    /**
     * Concurrent maps, so registering and looking up may happen on different threads.
     */
    private final Map<Class<?>, WidgetProvider<?>> mProviders = new ConcurrentHashMap<>();
    private final Map<Class<?>, ElementProvider<?>> mElementProviders = new ConcurrentHashMap<>();

    public DPWidgetFactory() {
        register(DPWidgetLiveCardParams.class, new LiveCardProvider());
        register(DPWidgetDramaSearchParams.class, new DramaSearchWidgetProvider());
        register(DPWidgetDramaHomeParams.class, new DramaHomeWidgetProvider());
        register(DPWidgetDrawParams.class, new DrawWidgetProvider());
        register(DPWidgetNewsParams.class, new NewsWidgetProvider());
        register(DPWidgetGridParams.class, new GridProvider());
        register(DPWidgetUserProfileParam.class, new UserProfilePageProvider());
        registerElement(DPWidgetVideoCardParams.class, new VideoCardProvider());
        registerElement(DPWidgetVideoSingleCardParams.class, new VideoSingleCardProvider());
        registerElement(DPWidgetBannerParams.class, new BannerProvider());
        registerElement(DPWidgetBubbleParams.class, new BubbleProvider());
        registerElement(DPWidgetInnerPushParams.class, new InnerPushProvider());
        registerElement(DPWidgetTextChainParams.class, new TextChainProvider());
        registerElement(DPWidgetUniversalParams.class, new UniversalProvider());
        // User profile params are in both maps: create gives a page widget, and load gives an
        // element. This lambda ignores the params and lets UserProfileElement report through the
        // callback.
        registerElement(DPWidgetUserProfileParam.class, (param, callback) -> new UserProfileElement(callback).load());
    }

    public <P extends DPWidgetParam> void register(@NonNull Class<P> paramsClass, @NonNull WidgetProvider<P> provider) {
        mProviders.put(paramsClass, provider);
    }

    public <P extends DPWidgetParam> void registerElement(@NonNull Class<P> paramsClass, @NonNull ElementProvider<P> provider) {
        mElementProviders.put(paramsClass, provider);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void load(@NonNull DPWidgetParam params, @NonNull Callback callback) {
        // The lookup uses getClass, so a subclass of a registered params class finds no provider.
        // The unchecked cast holds because each entry was registered under its own params class.
        ElementProvider<DPWidgetParam> provider = (ElementProvider<DPWidgetParam>) mElementProviders.get(params.getClass());
        if (provider == null) {
            // No provider means error code -1 with the class's simple name, and nothing is loaded.
            callback.onError(-1, "no element for " + params.getClass().getSimpleName());
            return;
        }
        // Only the two video card kinds are checked on this path; other elements reach their
        // provider as given.
        if (params instanceof DPWidgetVideoCardParams) {
            DynamicChecker.checkVideoCard((DPWidgetVideoCardParams) params);
        } else if (params instanceof DPWidgetVideoSingleCardParams) {
            DynamicChecker.checkVideoSingleCard((DPWidgetVideoSingleCardParams) params);
        }
        provider.load(params, callback);
    }

    @Override
    public void loadNativeNews(@NonNull DPWidgetNewsParams params, @NonNull IDPNativeData.DPNativeDataListener listener) {
        DPNativeDataManager.build().loadNews(params, listener);
    }

    @Override
    public String getApiParams(DPApiScene scene) {
        return ApiParamsUtil.getInstance().getApiParams(scene);
    }

    @Override
    public void enterNewsDetail(@NonNull DPWidgetNewsParams params, String data, IEnterListener listener) {
        ApiNewsManager.getInstance().enter(params, data, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IDPWidget create(@NonNull DPWidgetParam params) {
        // No provider gives null rather than an error, so callers must handle a null widget.
        WidgetProvider<DPWidgetParam> provider = (WidgetProvider<DPWidgetParam>) mProviders.get(params.getClass());
        if (provider == null) {
            return null;
        }
        // The chain stops at the first match. Video card params reach it only through a widget
        // provider registered for them, and the constructor registers none.
        if (params instanceof DPWidgetDrawParams) {
            DynamicChecker.checkDraw((DPWidgetDrawParams) params);
        } else if (params instanceof DPWidgetGridParams) {
            DynamicChecker.checkGrid((DPWidgetGridParams) params);
        } else if (params instanceof DPWidgetNewsParams) {
            DynamicChecker.checkNews((DPWidgetNewsParams) params);
        } else if (params instanceof DPWidgetVideoCardParams) {
            DynamicChecker.checkVideoCard((DPWidgetVideoCardParams) params);
        } else if (params instanceof DPWidgetVideoSingleCardParams) {
            DynamicChecker.checkVideoSingleCard((DPWidgetVideoSingleCardParams) params);
        }
        return provider.get(params);
    }

    @Override
    public IDPWidget createDramaSearch(@NonNull DPWidgetDramaSearchParams params) {
        // Takes the same path as create, so search params get no DynamicChecker call and may still
        // return null.
        return create(params);
    }
}
