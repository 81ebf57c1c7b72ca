/*
 * Wraps a KsFeedAd that has already been obtained as a native express ad view for the
 * client-bidding layer. The constructor registers an interaction listener that forwards show,
 * click and dislike events to the base class's callNative* callbacks. The getters read material
 * type, interaction type and eCPM directly from the feed ad, and bid results are written back to
 * the same ad. renderInUIThread fetches the ad's view, sizes it against the requested dimensions
 * through measureView, and reports the resulting width and height, or a render failure when there
 * is no view.
 */
package com.ss.union.game.sdk.ad.ks;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsFeedAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;

import java.util.Map;

public class KsFeedExpressAdView extends CBLGNativeExpressAdView {
    /**
     * Each getter null-checks this field and falls back to an unknown type, a zero eCPM or a null
     * view.
     */
    private final KsFeedAd feedAd;
    /**
     * Supplies the expectWidth and expectHeight that measureView sizes the view against.
     */
    private final CBNativeExpressAdRequestBean requestBean;
    /**
     * Passed to getFeedView each time getExpressView runs.
     */
    private final Context context;
    private final String ritId;
    public KsFeedExpressAdView(Context context, String ritId, KsFeedAd feedAd, CBNativeExpressAdRequestBean bean) {
        this.requestBean = bean;
        this.context = context;
        this.ritId = ritId;
        this.feedAd = feedAd;
        // The listener is set once here and stays for the wrapper's lifetime; show and click map
        // one-to-one onto callNativeAdShow and callNativeAdClick.
        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {

            @Override
            public void onAdClicked() {
                log("onAdClicked");
                callNativeAdClick();
            }

            @Override
            public void onAdShow() {
                log("onAdShow");
                callNativeAdShow();
            }

            @Override
            public void onDislikeClicked() {
                log("onDislikeClicked");
                // The KS callback reports no chosen option, so both dislike callbacks receive a
                // fixed message, and the selection callback receives the index -1.
                callNativeAdDislikeClick("ks信息流模板dislike接口无关闭原因");
                callNativeAdDislikeOnSelect(-1,"ks信息流模板dislike接口无关闭原因");
            }

            // Download-tip dialog events are only logged and never reach the bidding layer.
            @Override
            public void onDownloadTipsDialogDismiss() {
                log("onDownloadTipsDialogDismiss");
            }

            @Override
            public void onDownloadTipsDialogShow() {
                log("onDownloadTipsDialogShow");
            }
        });
    }

    @Override
    public AdImageMode getAdImageMode() {
        // getMaterialType maps 1 to video, 2 to large image and 3 to image group; any other value
        // leaves IMAGE_MODE_UNKNOWN.
        AdImageMode mode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (feedAd != null) {
            int materialType = feedAd.getMaterialType();
            switch (materialType) {
                case 1:
                    mode = AdImageMode.IMAGE_MODE_VIDEO;
                    break;
                case 2:
                    mode = AdImageMode.IMAGE_MODE_LARGE_IMG;
                    break;
                case 3:
                    mode = AdImageMode.IMAGE_MODE_GROUP_IMG;
                    break;
            }
        }
        log("getAdImageMode = " + mode);
        return mode;
    }

    /**
     * Title and description are not exposed; both return null, so callers must cope with missing
     * text.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public double getECPM() {
        // A negative value from the ad is clamped, so -1 becomes 0 while 12.5 stays 12.5; the log
        // line shows the value before clamping.
        double ecpm = 0f;
        if (feedAd != null) {
            ecpm = feedAd.getECPM();
        }
        log("getECPM = " + ecpm);
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public View getExpressView() {
        // Calls getFeedView on every invocation and keeps no cached view.
        return feedAd != null ? feedAd.getFeedView(context) : null;
    }

    @Override
    public InteractionType getInteractionType() {
        // Interaction type 1 maps to download and 2 to browser; anything else stays unknown.
        InteractionType type = InteractionType.INTERACTION_TYPE_UNKNOWN;
        if (feedAd != null) {
            int interactionType = feedAd.getInteractionType();
            switch (interactionType) {
                case 1 :
                    type = InteractionType.INTERACTION_TYPE_DOWNLOAD;
                break;
                case 2:
                    type = InteractionType.INTERACTION_TYPE_BROWSER;
                break;
            }
        }
        log("getInteractionType = " + type);
        return type;
    }

    @Override
    public String getLGCustomRitId() {
        return ritId;
    }

    /**
     * Returns true without consulting the ad.
     */
    @Override
    public boolean isReadyStatus() {
        return true;
    }

    @Override
    public boolean hasDislike() {
        return true;
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double bidECPM, int lossReason, Map<String, Object> extra) {
        // On a win, the ad receives a bid eCPM computed by BiddingResultUtils from ritId and the
        // clamped getECPM value. On a loss, it receives a mapped loss reason plus details built
        // from ritId and bidECPM.
        log("receiveBidResult = " + isWin);
        if (feedAd != null) {
            if(isWin){
                feedAd.setBidEcpm(BiddingResultUtils.getWinEcpm(ritId, getECPM()));
            }else {
                feedAd.reportAdExposureFailed(BiddingResultUtils.mapLossReason(lossReason) ,BiddingResultUtils.buildLoseReason(ritId, bidECPM));
            }
        } else {
            log("receiveBidResultInUIThread KSNativeExpressAdView is null");
        }
    }

    /**
     *  拿真实的ks广告的view放到SDK的素材中
     *  先获取View的宽高，经过计算获取最终广告样式的宽高
     *  将最终的宽高通过callNativeRenderSuccess传入需要拿到的模板素材View中
     */
    @Override
    public void renderInUIThread() {
        log("renderInUIThread");
        View expressView = getExpressView();
        if (expressView != null) {
            // Width and height come from measureView; if measuring throws, the failure is reported
            // inside measureView and the default RenderSize comes back here.
            RenderSize size = measureView(requestBean, expressView);
            int reallyWidth = size.width;
            int reallyHeight = size.height;
            callNativeRenderSuccess(reallyWidth, reallyHeight);
        } else {
            callNativeRenderFail(null, "渲染失败",-99999);
        }
    }

    /**
     * Measures the ad view, then scales the height so the measured aspect ratio holds at the
     * chosen width. When both expected dimensions are positive, the view is measured at exactly
     * those dimensions and the width is expectWidth: expecting 720x400 with a measured 720x405
     * gives 720 x (720*405/720) = 405. Otherwise the view is measured at exactly 1080 wide and at
     * most 1920 tall. The width is then expectWidth if positive, else the measured width:
     * expectWidth 720 with a measured 1080x608 gives 720 x 405 (405.33 truncated).
     */
    private RenderSize measureView(CBNativeExpressAdRequestBean requestBean, View expressView) {
        RenderSize renderSize = new RenderSize();
        try {
            int expectWidth = requestBean.expectWidth;
            int expectHeight = requestBean.expectHeight;

            if (expectWidth > 0 && expectHeight > 0) {
                expressView.measure(View.MeasureSpec.makeMeasureSpec(expectWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(expectHeight, View.MeasureSpec.EXACTLY));
                int measureWidth = expressView.getMeasuredWidth();
                int measureHeight = expressView.getMeasuredHeight();
                int reallyWidth = expectWidth;
                // The height follows the measured ratio, not expectHeight, so the reported size
                // keeps the view's proportions.
                int reallyHeight = (int) (1.0 * reallyWidth * measureHeight / measureWidth);
                renderSize = new RenderSize();
                renderSize.width = reallyWidth;
                renderSize.height = reallyHeight;
                log("measureAd 1 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                log("measureAd 1 ExactlyWidth = " + reallyWidth + " ExactlyHeight = " + reallyHeight);
            } else {
                expressView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                int measureWidth = expressView.getMeasuredWidth();
                int measureHeight = expressView.getMeasuredHeight();
                int reallyWidth = expectWidth > 0 ? expectWidth : measureWidth;
                int reallyHeight = (int) (1.0 * reallyWidth * measureHeight / measureWidth);
                renderSize = new RenderSize();
                renderSize.width = reallyWidth;
                renderSize.height = reallyHeight;
                log("measureAd 2 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                log("measureAd 2 ExactlyWidth = " + reallyWidth + " AutoHeight = " + reallyHeight);
            }
        } catch (Throwable e) {
            log("measureAd fail \n" + Log.getStackTraceString(e));
            callNativeRenderFail(expressView, "渲染失败",-99999);
        }

        return renderSize;
    }
    /**
     * Defaults to a MATCH_PARENT width and a WRAP_CONTENT height, which the caller receives when
     * measuring throws; the private constructor keeps creation inside this class.
     */
    public static class RenderSize {
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        private RenderSize() {}
    }

    /**
     * Tags every message with this ad's ritId.
     */
    private void log(String msg) {
        KSLogger.log("KSNativeExpressAdView", ritId, msg);
    }
}
