/*
 * Adapts the ad library's rewarded video ad to ICBRewardAd. loadInThread casts the request and
 * hands it to loadAd, which records the slot id, builds a RewardVideoAD whose listener turns
 * library callbacks into the base class's call* methods through the static notify helpers, and
 * then starts loading. The reward callback builds a RewardBean from the request's amount and name
 * plus the library's custom data. Readiness is checked on a thread pool with a 500 ms limit, and
 * showing, pricing and bid notifications all act on the same rewardVideoAd, which is null before
 * loading and after onDestroy.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 优量汇激励广告适配器实现
 */
public class YlhRewardAd extends ICBRewardAd {

    /**
     * Volatile because it is written during loading and read from the UI thread and from the pool
     * thread in isAdValid.
     */
    private volatile RewardVideoAD rewardVideoAd;
    /**
     * Null until loadAd runs, so log lines written before loading carry a null slot id.
     */
    private String ritId;

    /**
     * Each static notify helper forwards directly to the matching base-class call* method; the
     * anonymous listener calls them with YlhRewardAd.this.
     */
    public static void notifyAdLoaded(YlhRewardAd rewardAd) {
        rewardAd.callAdLoaded();
    }

    public static void notifyAdVideoCache(YlhRewardAd rewardAd) {
        rewardAd.callAdVideoCache();
    }

    public static void notifyRewardedAdShow(YlhRewardAd rewardAd) {
        rewardAd.callRewardedAdShow();
    }

    public static void notifyRewardedAdClick(YlhRewardAd rewardAd) {
        rewardAd.callRewardedAdClick();
    }

    public static void notifyVideoComplete(YlhRewardAd rewardAd) {
        rewardAd.callVideoComplete();
    }

    public static void notifyRewardedAdClosed(YlhRewardAd rewardAd) {
        rewardAd.callRewardedAdClosed();
    }

    public static void notifyAdLoadFailed(YlhRewardAd rewardAd, int code, String errMsg) {
        rewardAd.callAdLoadFailed(code, errMsg);
    }
    /**
     * Forwards to the same callAdLoadFailed as notifyAdLoadFailed; onError uses it when the
     * library passes a null error.
     */
    public static void notifyAdLoadError(YlhRewardAd rewardAd, int code, String errMsg) {
        rewardAd.callAdLoadFailed(code, errMsg);
    }


    public static void notifyRewardVerify(YlhRewardAd rewardAd, RewardBean bean) {
        rewardAd.callRewardVerify(bean);
    }

    public static void logEvent(YlhRewardAd rewardAd, String msg) {
        rewardAd.log(msg);
    }

    public static RewardVideoAD getRewardVideoAd(YlhRewardAd rewardAd) {
        return rewardAd.rewardVideoAd;
    }

    /**
     * 获取广告价格，负值按 0 返回
     */
    @Override
    public double getECPM() {
        double price = 0;
        if (rewardVideoAd != null) {
            price = rewardVideoAd.getECPM();
        }
        log("getECPM = " + price);
        // For example, a price of -5.0 is logged as -5.0 and returned as 0.
        return price < 0 ? 0 : price;
    }

    /**
     * 是否获取到有效广告
     */
    @Override
    public boolean isReadyStatus() {
        // Can block the caller for up to 500 ms while the pool thread runs the check.
        boolean isReady = isAdValid();
        log("isReady = " + isReady);
        return isReady;
    }

    /**
     * 在子线程中开始加载广告
     *
     * @param context     上下文
     * @param requestBean 请求参数
     */
    @Override
    public void loadInThread(Context context, Object requestBean) {
        // A request object of any other type throws ClassCastException here, before loading
        // starts.
        CBRewardAdRequestBean bean = (CBRewardAdRequestBean) requestBean;
        loadAd(context, bean);

    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // Only drops the reference; afterwards showing and bid results do nothing, getECPM returns
        // 0, and isReadyStatus returns false.
        rewardVideoAd = null;
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    /**
     * 接收到竞价结果通知，在 UI 线程中回调
     *
     * @param win          是否竞胜
     * @param winnerPrice  竞胜价格
     * @param loseReason   竞败原因
     * @param recordMap    竞价原始请求数据记录
     */
    @Override
    public void receiveBidResultInUIThread(final boolean win, double winnerPrice, int loseReason, Map<String, Object> recordMap) {
        log("receiveBidResult = " + win);
        // Results that arrive before loading or after destroy are ignored.
        if (rewardVideoAd == null) {
            return;
        }
        if (win) {
            // The (int) cast truncates the price, so 8.7 is sent as 8.
            rewardVideoAd.sendWinNotification(BidNotifyUtils.buildWinInfo((int) winnerPrice, 0));
        } else {
            rewardVideoAd.sendLossNotification(BidNotifyUtils.buildLossInfo(loseReason));
        }
    }

    /**
     * 在 UI 线程内执行广告展示流程，实现广告展示
     *
     * @param activity 上下文
     */
    @Override
    public void showInUIThread(Activity activity) {
        log("showInUIThread");
        // Does nothing if loadAd never ran or onDestroy has cleared the ad.
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD(activity);
        }
    }

    /**
     * 加载广告，失败时调用 callAdLoadFailed()
     *
     * @param context     上下文
     * @param requestBean 请求参数
     */
    public void loadAd(Context context, final CBRewardAdRequestBean requestBean) {
        // Set before the first log so that every later line, including those from listener
        // callbacks, is tagged with this slot.
        this.ritId = requestBean.ritId;
        log("start load");
        // The last argument is the negation of isMuted, so a muted request passes false.
        rewardVideoAd = new RewardVideoAD(context, requestBean.ritId, new RewardVideoADListener() {

            /**
             * 广告加载成功
             */
            @Override
            public void onADLoad() {
                logEvent(YlhRewardAd.this, "onADLoad");
                notifyAdLoaded(YlhRewardAd.this);
            }

            /**
             * 视频缓存成功
             */
            @Override
            public void onVideoCached() {
                logEvent(YlhRewardAd.this, "onVideoCached");
                notifyAdVideoCache(YlhRewardAd.this);
            }

            /**
             * 广告曝光
             */
            @Override
            public void onADExpose() {
                // Exposure is only logged; show is reported to the base class from onADShow.
                logEvent(YlhRewardAd.this, "onADExpose");
            }

            /**
             * 广告关闭
             */
            @Override
            public void onADClose() {
                logEvent(YlhRewardAd.this, "onADClose");
                notifyRewardedAdClosed(YlhRewardAd.this);
            }

            /**
             * 广告展示
             */
            @Override
            public void onADShow() {
                logEvent(YlhRewardAd.this, "onADShow");
                notifyRewardedAdShow(YlhRewardAd.this);
            }

            /**
             * 广告点击
             */
            @Override
            public void onADClick() {
                logEvent(YlhRewardAd.this, "onADClick");
                notifyRewardedAdClick(YlhRewardAd.this);
            }

            /**
             * 视频播放完成
             */
            @Override
            public void onVideoComplete() {
                logEvent(YlhRewardAd.this, "onVideoComplete");
                notifyVideoComplete(YlhRewardAd.this);
            }

            /**
             * 奖励回调，按请求参数中的奖励信息发放
             */
            @Override
            public void onReward(Map<String, Object> customData) {
                logEvent(YlhRewardAd.this, "onReward");

                // rewardVerify is always true here. Amount and name come from the load request
                // rather than the library, and customData is passed on as the library supplied it.
                RewardBean rewardBean = new ICBRewardAd.RewardBean();
                rewardBean.rewardVerify = true;
                rewardBean.rewardAmount = requestBean.rewardAmount;
                rewardBean.rewardName = requestBean.rewardName;
                rewardBean.customData = customData;
                notifyRewardVerify(YlhRewardAd.this, rewardBean);
            }

            /**
             * 广告加载失败
             *
             * @param adError 广告错误返回
             */
            @Override
            public void onError(AdError adError) {
                logEvent(YlhRewardAd.this, "onError");
                if (adError != null) {
                    notifyAdLoadFailed(YlhRewardAd.this, adError.getErrorCode(), adError.getErrorMsg());
                } else {
                    // Uses the LOAD_ERROR code with " no ad" text appended to its message.
                    notifyAdLoadError(YlhRewardAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                }
            }

        }, !requestBean.isMuted);
        // Loading starts only after the field is assigned, so the listener callbacks and other
        // methods can already reach this instance.
        rewardVideoAd.loadAD();
    }

    /**
     * 在线程池中检查广告是否有效，最多等待 500 毫秒
     */
    private boolean isAdValid() {
        // The check reads the field through the static accessor on the pool thread; because the
        // field is volatile, the check sees the latest load or destroy.
        Future<Boolean> future = CBThreadUtils.runOnThreadPool(new Callable<Boolean>() {

            public Boolean checkValid() {
                return getRewardVideoAd(YlhRewardAd.this) == null ? false : getRewardVideoAd(YlhRewardAd.this).isValid();
            }

            @Override
            public Boolean call() throws Exception {
                return checkValid();
            }
        });

        try {
            // A timeout, an interruption or an exception inside the check prints a stack trace and
            // ends in false, and a null result also gives false.
            Boolean isAdValid = future.get(500L, TimeUnit.MILLISECONDS);
            return isAdValid != null ? isAdValid : false;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    /**
     * 打印内部日志
     *
     * @param msg 日志信息
     */
    private void log(String msg) {
        YlhLogger.logDebug("YLHRewardAd", ritId, msg);
    }
}
