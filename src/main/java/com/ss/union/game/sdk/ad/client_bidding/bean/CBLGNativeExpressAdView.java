/*
 * Abstract native ad item produced by a native express adapter and wrapped by
 * CBMNativeExpressAdView. Subclasses supply content (title, description, express view, image mode,
 * interaction type), readiness, eCPM, and the UI-thread render and bid-result hooks. After bind
 * stores the GMCustomNativeAd counterpart, the final call* methods forward clicks, dislikes, show,
 * video and render outcomes to it. Before bind, or after binding null, each of these methods does
 * nothing.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

/**
 * 描述：CBLG原生广告实体对象
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class CBLGNativeExpressAdView {

    public abstract String getLGCustomRitId();

    public abstract double getECPM();

    public abstract boolean isReadyStatus();

    public abstract boolean hasDislike();

    public abstract View getExpressView();

    public abstract String getTitle();

    public abstract String getDescription();

    // CBMNativeExpressAdView copies the returned mode's value into setAdImageMode and uses
    // IMAGE_MODE_UNKNOWN when this returns null. getInteractionType is treated the same way, with
    // INTERACTION_TYPE_UNKNOWN as its fallback.
    public abstract AdImageMode getAdImageMode();

    public abstract InteractionType getInteractionType();

    /**
     * 在UI线程实现渲染
     */
    public abstract void renderInUIThread();

    public abstract void receiveBidResultInUIThread(boolean win, double winnerPrice, int loseReason,
                                                    Map<String, Object> extra);

    // Empty defaults, so subclasses override only what they need; CBMNativeExpressAdView calls
    // these after its own super lifecycle call.
    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    // Written only by bind; each call* method reads it into a local, so a rebind during a call
    // cannot change the target between the null check and the forward.
    private GMCustomNativeAd mMCustomNativeAd;

    public final void bind(GMCustomNativeAd mCustomNativeAd) {
        mMCustomNativeAd = mCustomNativeAd;
    }

    // Reached from CBMNativeExpressAdView.render. The work is handed to renderInUIThread through
    // runOnUIThreadByThreadPool, and the subclass can report the outcome through
    // callNativeRenderSuccess or callNativeRenderFail.
    public final void render() {
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                renderInUIThread();
            }
        });
    }

    public final void callNativeAdClick() {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeAdClick();
        }
    }

    // position and value pass straight to callNativeDislikeSelected without any range check.
    public final void callNativeAdDislikeOnSelect(int position, String value) {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeDislikeSelected(position, value);
        }
    }

    public final void callNativeAdDislikeClick(String value) {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.nativeDislikeClick(value);
        }
    }

    public final void callNativeAdShow() {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeAdShow();
        }
    }

    public final void callNativeVideoStart() {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeVideoStart();
        }
    }

    // The code and message are wrapped in a new GMCustomAdError, since callNativeVideoError takes
    // that type rather than the two raw values.
    public final void callNativeVideoError(int errorCode, String errorMsg) {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeVideoError(new GMCustomAdError(errorCode, errorMsg));
        }
    }

    public final void callNativeVideoPause() {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeVideoPause();
        }
    }

    public final void callNativeVideoCompleted() {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeVideoCompleted();
        }
    }

    public final void callNativeRenderFail(View view, String msg, int code) {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeRenderFail(view, msg, code);
        }
    }

    // Width and height are forwarded untouched; no unit conversion is done here.
    public final void callNativeRenderSuccess(float width, float height) {
        GMCustomNativeAd customNativeAd = mMCustomNativeAd;
        if (customNativeAd != null) {
            customNativeAd.callNativeRenderSuccess(width, height);
        }
    }

    // Each constant carries the int that CBMNativeExpressAdView passes to setInteractionType;
    // UNKNOWN (-1) is used when the item returns no type.
    public enum InteractionType {
        INTERACTION_TYPE_BROWSER(2),
        INTERACTION_TYPE_LANDING_PAGE(3),
        INTERACTION_TYPE_DOWNLOAD(4),
        INTERACTION_TYPE_DIAL(5),
        INTERACTION_TYPE_UNKNOWN(-1);

        public int value;

        InteractionType(int value) {
            this.value = value;
        }
    }

    public enum AdImageMode {
        IMAGE_MODE_LARGE_IMG(3),
        IMAGE_MODE_SMALL_IMG(2),
        IMAGE_MODE_GROUP_IMG(4),
        IMAGE_MODE_VERTICAL_IMG(16),
        IMAGE_MODE_VIDEO(5),
        IMAGE_MODE_VIDEO_VERTICAL(15),
        IMAGE_MODE_UNKNOWN(-1),
        ;

        public int value;

        AdImageMode(int value) {
            this.value = value;
        }
    }
}
