/*
 * Wraps a mediation GMNativeAd behind the LGMediationAdNativeAd interface and places its express
 * view in the caller's layout. The caller sets callbacks and calls render(). When the
 * render-success path through NativeExpressListener has stored the rendered size in renderWidth
 * and renderHeight, showNativeAd wraps the express view in a TTNativeAdView of that dp size and
 * adds it to a parent. SDK events are logged, reported through AdMediationReporter, and forwarded
 * to the caller's callbacks on the main thread. Showing and destroying move to the main thread
 * when called elsewhere, and destroy undoes what showInView added through the shared parentView
 * and adView fields.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.ss.union.game.sdk.ad.ad_mediation.report.AdMediationReporter;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.UIUtils;

public class MediationNativeAd implements LGMediationAdNativeAd {
    /**
     * Wrapper that showInView builds around the express view; destroy empties it and removes it
     * from parentView.
     */
    private TTNativeAdView adView;
    /**
     * The mediation ad that every forwarding method below reads from or calls into.
     */
    public GMNativeAd nativeAd;

    /**
     * Supplies codeID for close reports; when it is null an empty code ID is reported instead.
     */
    private LGMediationAdNativeAdDTO adDto;
    /**
     * 渲染的宽和高，单位dp
     */
    private float renderWidth, renderHeight;
    /**
     * Parent from the last showInView call that passed its null checks; destroy does nothing while
     * this is null.
     */
    private ViewGroup parentView;

    public MediationNativeAd(GMNativeAd nativeAd, LGMediationAdNativeAdDTO adDto) {
        this.nativeAd = nativeAd;
        this.adDto = adDto;
    }

    /**
     * These static accessors let RenderSuccessRunnable and NativeExpressListener reach the private
     * fields; each setter returns the value it stored.
     */
    public static float setRenderWidth(MediationNativeAd ad, float width) {
        ad.renderWidth = width;
        return width;
    }

    public static float getRenderWidth(MediationNativeAd ad) {
        return ad.renderWidth;
    }

    public static float getRenderHeight(MediationNativeAd ad) {
        return ad.renderHeight;
    }

    public static LGMediationAdNativeAdDTO getAdDto(MediationNativeAd ad) {
        return ad.adDto;
    }

    public static float setRenderHeight(MediationNativeAd ad, float height) {
        ad.renderHeight = height;
        return height;
    }

    @Override
    public void destroy() {
        // Off the main thread the same call is re-posted through MainThreadExecutor and this call
        // returns, so view removal runs on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
            return;
        }
        MediationAdLogger.log("remove NativeAd");
        // An ad that was never shown returns here, so nativeAd.destroy() is not reached in that
        // case.
        if (parentView == null) {
            MediationAdLogger.log("remove NativeAd mParent is null");
            return;
        }
        try {
            // Empties the wrapper before the SDK ad is destroyed and the wrapper is detached.
            if (adView != null) {
                adView.removeAllViews();
            }
            // A failure inside the SDK destroy is swallowed so that the wrapper is still removed
            // from parentView.
            try {
                nativeAd.destroy();
            } catch (Throwable throwable) {
            }
            parentView.removeView(adView);
            MediationAdLogger.log("remove NativeAd success");
        } catch (Throwable throwable) {
            MediationAdLogger.log("remove NativeAd error " + throwable.getMessage());
        }
    }

    @Override
    public String getAdnName() {
        // Takes the network name from the show-time eCPM info and returns null when that info is
        // absent or the name is empty.
        if (nativeAd.getShowEcpm() != null && !TextUtils.isEmpty(nativeAd.getShowEcpm().getAdNetworkPlatformName())) {
            return nativeAd.getShowEcpm().getAdNetworkPlatformName();
        }
        return null;
    }

    @Override
    public GMAdEcpmInfo getEcpm() {
        // Returns null instead of throwing when there is no wrapped ad.
        if (nativeAd == null) {
            return null;
        }
        return nativeAd.getShowEcpm();
    }

    @Override
    public String getPreEcpm() {
        return nativeAd.getPreEcpm();
    }

    @Override
    public String getSlotId() {
        // Follows the same rule as getAdnName: returns the network's slot ID, or null when it is
        // missing or empty.
        if (nativeAd.getShowEcpm() != null && !TextUtils.isEmpty(nativeAd.getShowEcpm().getAdNetworkRitId())) {
            return nativeAd.getShowEcpm().getAdNetworkRitId();
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return nativeAd != null && nativeAd.isReady();
    }

    @Override
    public void render() {
        // The rendered size reaches renderWidth and renderHeight only through the
        // NativeExpressListener that setNativeCallback installs.
        nativeAd.render();
    }

    @Override
    public void setDislikeCallback(Activity activity, final DislikeCallback callback) {
        // Only a selection is forwarded; show, cancel and refuse events are dropped.
        nativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, @Nullable String value) {
                MediationAdLogger.log("nativeAd onClose");
                // The close callback runs later on the main thread, while the close report below
                // is sent at once on the calling thread.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onClose(position, value);
                    }
                });
                AdMediationReporter.reportAdClose(adDto != null ? adDto.codeID : "", "native");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {
            }
        });
    }

    @Override
    public void setNativeCallback(NativeCallback callback) {
        // The listener holds this ad as well as the callback, so render success can record the
        // size here before the caller is told.
        this.nativeAd.setNativeAdListener(new NativeExpressListener(this, callback));
    }

    @Override
    public void setVideoCallback(final VideoCallback callback) {
        // Each video event is logged and forwarded to the callback on the main thread; progress
        // updates are not forwarded.
        this.nativeAd.setVideoListener(new GMVideoListener() {
            @Override
            public void onVideoStart() {
                MediationAdLogger.log("nativeAd onVideoStart");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoStart();
                    }
                });
            }

            @Override
            public void onVideoError(@NonNull final AdError adError) {
                MediationAdLogger.log("nativeAd onVideoError");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoError(adError);
                    }
                });
            }

            @Override
            public void onVideoPause() {
                MediationAdLogger.log("nativeAd onVideoPause");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoPause();
                    }
                });
            }

            @Override
            public void onVideoResume() {
                MediationAdLogger.log("nativeAd onVideoResume");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoResume();
                    }
                });
            }

            @Override
            public void onVideoCompleted() {
                MediationAdLogger.log("nativeAd onVideoCompleted");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoCompleted();
                    }
                });
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }
        });
    }

    @Override
    public void showNativeAd(final ViewGroup parent) {
        // Moves to the main thread when needed, then shows with zero margins.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showNativeAd(parent);
                }
            });
            return;
        }
        MediationAdLogger.log("show NativeAd parent");
        showInView(parent, 0, 0);
    }

    @Override
    public void showNativeAd(final Activity activity, final int leftMargin, final int topMargin) {
        // Margins go unchanged into MarginLayoutParams, so they are pixels, not dp.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showNativeAd(activity, leftMargin, topMargin);
                }
            });
            return;
        }
        MediationAdLogger.log("show NativeAd activity" + leftMargin + " " + topMargin);
        // A missing activity, window or decor view ends the call with only a log entry.
        if (activity == null) {
            MediationAdLogger.log("show NativeAd activity = null");
            return;
        }
        if (activity.getWindow() == null) {
            MediationAdLogger.log("show NativeAd window = null");
            return;
        }
        if (activity.getWindow().getDecorView() == null) {
            MediationAdLogger.log("show NativeAd decorView = null");
            return;
        }

        // Attaches under the activity's content view.
        showInView(((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)), leftMargin, topMargin);
    }

    /**
     * x and y become the wrapper's left and top margins in pixels.
     */
    private void showInView(ViewGroup parent, int x, int y) {
        MediationAdLogger.log("show NativeAd inner");
        if (parent == null) {
            MediationAdLogger.log("show NativeAd parent = null");
            return;
        }

        if (parent.getContext() == null) {
            MediationAdLogger.log("show NativeAd parent.getContext() = null");
            return;
        }

        // Stored before the express view is checked, so destroy later acts on this parent even if
        // the show stops at the next check.
        this.parentView = parent;

        // The local adView is the SDK's express view; this.adView is the wrapper built below.
        View adView = nativeAd.getExpressView();
        if (adView == null) {
            MediationAdLogger.log("show NativeAd  = null");
            return;
        }
        // A view can have only one parent, so the express view is detached from any earlier
        // container before it goes into the new wrapper.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        // If it is still attached, stop here rather than let addView throw.
        if (adView.getParent() != null) {
            MediationAdLogger.log("show NativeAd had parent");
            return;
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full wrapper width and content
        // height, centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER;
        adView.setLayoutParams(layoutParams);
        this.adView = new TTNativeAdView(parent.getContext());
        // The render size is in dp and is converted here; until a render success has been
        // delivered both values are 0, giving a 0 by 0 wrapper, so show should follow render
        // success.
        int pxWidth = UIUtils.dip2Px(renderWidth);
        int pxHeight = UIUtils.dip2Px(renderHeight);
        ViewGroup.MarginLayoutParams layoutParams1 = new ViewGroup.MarginLayoutParams(pxWidth, pxHeight);
        layoutParams1.topMargin = y;
        layoutParams1.leftMargin = x;
        this.adView.setLayoutParams(layoutParams1);
        this.adView.addView(adView);
        // The wrapper, not the express view, becomes the child of parent; destroy removes this
        // same wrapper.
        parent.addView(this.adView);
        MediationAdLogger.log("show NativeAd addView success" + "width = " + parent.getWidth() + " hight = " + parent.getHeight());
    }
}
