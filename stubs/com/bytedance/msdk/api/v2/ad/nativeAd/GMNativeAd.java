/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): one native express ad, either a custom
 * adapter's ad or one the stand-in answered itself (a plain labelled box; render() measures it,
 * attaching it shows it, a tap clicks it, close() is the user's dislike).
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;

import stubs.ads.StandInAds;

public class GMNativeAd implements StandInAds.Shown {
    private final Activity activity;
    private final GMCustomNativeAd customAd;
    private final GMAdEcpmInfo ecpmInfo;
    private final String preEcpm;
    private GMNativeExpressAdListener listener;
    private GMVideoListener videoListener;
    private GMDislikeCallback dislikeCallback;
    private View ownView;
    private boolean shown;
    private boolean destroyed;

    GMNativeAd(Activity activity, GMCustomNativeAd customAd, GMAdEcpmInfo ecpmInfo, String preEcpm) {
        this.activity = activity;
        this.customAd = customAd;
        this.ecpmInfo = ecpmInfo;
        this.preEcpm = preEcpm;
        if (customAd != null) {
            customAd.setEventListener(new GMCustomNativeAd.EventListener() {
                @Override
                public void event(String name, Object... args) {
                    onEvent(name, args);
                }
            });
        }
    }

    private void onEvent(String name, Object... args) {
        GMNativeExpressAdListener l = listener;
        GMVideoListener v = videoListener;
        switch (name) {
            case "show": if (l != null) l.onAdShow(); break;
            case "click": if (l != null) l.onAdClick(); break;
            case "render_success": if (l != null) l.onRenderSuccess((Float) args[0], (Float) args[1]); break;
            case "render_fail": if (l != null) l.onRenderFail((View) args[0], (String) args[1], (Integer) args[2]); break;
            case "dislike_selected": if (dislikeCallback != null) dislikeCallback.onSelected((Integer) args[0], (String) args[1]); break;
            case "video_start": if (v != null) v.onVideoStart(); break;
            case "video_pause": if (v != null) v.onVideoPause(); break;
            case "video_completed": if (v != null) v.onVideoCompleted(); break;
            case "video_error":
                if (v != null) {
                    GMCustomAdError e = (GMCustomAdError) args[0];
                    v.onVideoError(new AdError(e.getCode(), e.getMessage()));
                }
                break;
            default: break;
        }
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(GMVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        // The activity argument is ignored in this stub, unlike the SDK, which uses it to show its
        // dislike dialog.
        this.dislikeCallback = callback;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return ecpmInfo;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public boolean isReady() {
        if (destroyed) {
            return false;
        }
        return customAd == null || customAd.isReadyStatus() == GMAdConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public void render() {
        if (customAd != null) {
            customAd.render();
            return;
        }
        View view = getExpressView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        float density = activity.getResources().getDisplayMetrics().density;
        onEvent("render_success", view.getMeasuredWidth() / density, view.getMeasuredHeight() / density);
    }

    public View getExpressView() {
        if (customAd != null) {
            return customAd.getExpressView();
        }
        if (ownView == null) {
            TextView view = new TextView(activity);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setMinHeight(120);
            view.setBackgroundColor(Color.rgb(200, 230, 201));
            view.setTextColor(Color.BLACK);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown && !destroyed) {
                        shown = true;
                        StandInAds.shown(GMNativeAd.this);
                        onEvent("show");
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            ownView = view;
        }
        return ownView;
    }

    public void destroy() {
        destroyed = true;
        if (customAd != null) {
            customAd.onDestroy();
        }
    }

    @Override
    public void click() {
        onEvent("click");
    }

    @Override
    public void playToEnd() {
        onEvent("video_completed");
    }

    @Override
    public void skip() {
    }

    @Override
    public void close() {
        onEvent("dislike_selected", 0, "closed");
    }
}
