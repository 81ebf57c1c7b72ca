/*
 * Loads native express ads from the qq.e ad SDK and wraps each returned NativeExpressADView in a
 * YlhNativeExpressAdView for the ICBNativeExpressAd contract. loadAd turns the request's expected
 * size into an ADSize and asks for adCount ads. A listener-owned map links each SDK view to its
 * wrapper, because later click, exposure, render and close callbacks identify only the SDK view.
 * On render success the view is measured, and the wrapper receives a size scaled to the expected
 * width. A close destroys the wrapper and drops its mapping.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YlhNativeExpressAd extends ICBNativeExpressAd {
    /**
     * Request placement id, used as the base for each wrapper's id and as log context.
     */
    private String posId;

    @Override
    public void loadInThread(Context context, Object requestInfo) {
        // The cast throws ClassCastException for any other request type.
        loadAd(context, (CBNativeExpressAdRequestBean) requestInfo);
    }

    public void loadAd(Context context, final CBNativeExpressAdRequestBean requestBean) {
        posId = requestBean.ritId;
        log("start load expectWidth = " + requestBean.expectWidth + " expectHeight = " + requestBean.expectHeight + " adCount = " + requestBean.adCount);
        // Each load creates its own listener, so each load has its own map and views are never
        // shared across loads.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, computeAdSize(requestBean), requestBean.ritId, new NativeExpressAD.NativeExpressADListener() {
            // Filled in onADLoaded and emptied per view in onADClosed. Callbacks for views not in
            // the map are ignored.
            private Map<NativeExpressADView, CBLGNativeExpressAdView> adViewMap = new HashMap<>();

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                notifyEvent("onADLoaded");
                List<CBLGNativeExpressAdView> adViews = new ArrayList<>();
                if (list != null) {
                    int index = 0;
                    // Null entries are skipped without advancing the index, so wrapper ids stay
                    // contiguous. A list of view, null, view gives posId_0 and posId_1.
                    for (NativeExpressADView nativeExpressADView : list) {
                        if (nativeExpressADView != null) {
                            YlhNativeExpressAdView adView = new YlhNativeExpressAdView(nativeExpressADView, posId + "_" + index);
                            adViewMap.put(nativeExpressADView, adView);
                            adViews.add(adView);
                            index++;
                        }
                    }
                }
                // This counts the raw SDK list, nulls included, so it can be larger than the
                // number of wrappers passed on.
                notifyEvent("onADLoaded size = " + (list != null ? list.size() : 0));
                // Called even when the SDK list is null, in which case callers receive an empty
                // list.
                callAdLoaded(adViews);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                notifyEvent("onADClicked");
                CBLGNativeExpressAdView adView = adViewMap.get(nativeExpressADView);
                if (adView != null) {
                    adView.callNativeAdClick();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                notifyEvent("onADExposure");
                CBLGNativeExpressAdView adView = adViewMap.get(nativeExpressADView);
                if (adView != null) {
                    adView.callNativeAdShow();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                notifyEvent("onADClosed");
                CBLGNativeExpressAdView adView = adViewMap.get(nativeExpressADView);
                if (adView != null) {
                    // Destroying the wrapper and then removing the mapping means any later
                    // callback for this view finds nothing and does nothing.
                    adView.onDestroy();
                }
                adViewMap.remove(nativeExpressADView);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                notifyEvent("onADLeftApplication");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                notifyEvent("onRenderSuccess");
                CBLGNativeExpressAdView adView = adViewMap.get(nativeExpressADView);
                if (adView != null) {
                    // The size is measured only after rendering succeeds, so the reported width
                    // and height reflect the rendered content.
                    ADSize measureSize = measureAdSize(requestBean, nativeExpressADView);
                    adView.callNativeRenderSuccess(measureSize.getWidth(), measureSize.getHeight());
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                notifyEvent("onRenderFail");
                CBLGNativeExpressAdView adView = adViewMap.get(nativeExpressADView);
                if (adView != null) {
                    // Render failures use the RENDER_FAIL code and message, since the SDK callback
                    // carries no error.
                    adView.callNativeRenderFail(nativeExpressADView, CBAdErrorCode.RENDER_FAIL.msg, CBAdErrorCode.RENDER_FAIL.code);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                notifyEvent("onNoAD");
                if (adError != null) {
                    callAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                } else {
                    callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                }
            }
        });
        // The SDK is asked for the number of ads given in the request; each one arrives in
        // onADLoaded.
        nativeExpressAD.loadAD(requestBean.adCount);
    }

    private ADSize computeAdSize(CBNativeExpressAdRequestBean requestBean) {
        // A positive width with a non-positive height gives width by WRAP_CONTENT, so 600 and 0
        // give 600 x WRAP_CONTENT. Both positive are used as given. A non-positive width keeps
        // MATCH_PARENT for both sides, whatever the height.
        ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (requestBean.expectWidth > 0 && requestBean.expectHeight <= 0) {
            adSize = new ADSize(requestBean.expectWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (requestBean.expectWidth > 0 && requestBean.expectHeight > 0) {
            adSize = new ADSize(requestBean.expectWidth, requestBean.expectHeight);
        }
        return adSize;
    }

    // Measures the rendered view and scales its height to the expected width, keeping the aspect ratio.
    private ADSize measureAdSize(CBNativeExpressAdRequestBean requestBean, NativeExpressADView expressADView) {
        // Returned unchanged if measuring throws, because adSize is replaced only after both
        // measurements succeed.
        ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            if (requestBean.expectWidth > 0 && requestBean.expectHeight > 0) {
                int wSpec = View.MeasureSpec.makeMeasureSpec(requestBean.expectWidth, View.MeasureSpec.EXACTLY);
                int hSpec = View.MeasureSpec.makeMeasureSpec(requestBean.expectHeight, View.MeasureSpec.EXACTLY);
                expressADView.measure(wSpec, hSpec);
                int measureWidth = expressADView.getMeasuredWidth();
                int measureHeight = expressADView.getMeasuredHeight();
                // The division is done in double, so 600 wide and 300 measured high on a 600
                // measured width gives 300. A zero measured width gives Infinity or NaN, which
                // cast to Integer.MAX_VALUE or 0 rather than throwing.
                int autoHeight = (int) (requestBean.expectWidth * 1.0 * measureHeight / measureWidth);
                adSize = new ADSize(requestBean.expectWidth, autoHeight);
                log("measureAd 1 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                log("measureAd 1 ExactlyWidth = " + requestBean.expectWidth + " ExactlyHeight = " + autoHeight);
            } else {
                // Without an exact size, the view is measured at a fixed width of 1080 and a
                // height of at most 1920. The height is then scaled to a positive expectWidth
                // (otherwise the measured size is kept), so 1080x540
                // with expectWidth 720 gives 360.
                int wrapHeight = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
                int wrapHeightSpec = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST);
                expressADView.measure(wrapHeight, wrapHeightSpec);
                int measureWidth = expressADView.getMeasuredWidth();
                int measureHeight = expressADView.getMeasuredHeight();
                int targetWidth = requestBean.expectWidth > 0 ? requestBean.expectWidth : measureWidth;
                int autoHeight = (int) (targetWidth * 1.0 * measureHeight / measureWidth);
                adSize = new ADSize(targetWidth, autoHeight);
                log("measureAd 2 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                log("measureAd 2 ExactlyWidth = " + requestBean.expectWidth + " AutoHeight = " + autoHeight);
            }
        } catch (Throwable e) {
            // Any Throwable from measuring is logged with its stack trace and the fallback size is
            // returned.
            log("measureAd fail \n" + Log.getStackTraceString(e));
        }
        return adSize;
    }

    private void notifyEvent(String message) {
        log(message);
    }

    private void log(String message) {
        // posId is null in log lines until the first load sets it.
        YlhLogger.logDebug("YLHNativeExpressAd", posId, message);
    }
}
