/*
 * Loads one banner per rit through the mediation service. When both configured dp dimensions are
 * positive, it asks for a pixel size derived from them. The loaded banner sits in ad until show
 * takes it, and the displayed one is tracked in shownAd so that a later show or destroy removes
 * it. Showing empties ad, so isReady turns false and the next load fetches a new banner.
 */
package com.ss.union.game.sdk.ad.opt.ad;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBanner;
import com.ss.union.game.sdk.ad.opt.listener.BannerAdCallback;
import com.ss.union.game.sdk.ad.opt.util.AdSizeUtil;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;

/**
 * One rit's banner for the opt service, sized by the rit's configured banner size.
 */
public class BannerAdLoader extends AbstractAd {
    /**
     * The loaded banner waiting to be shown; null once show has taken it.
     */
    private LGMediationAdBannerAd ad;
    /**
     * The banner now on screen; a later show replaces and removes it, and close, show failure or
     * destroy clear it.
     */
    private LGMediationAdBannerAd shownAd;

    public BannerAdLoader(String ritId) {
        super(ritId);
    }

    @Override
    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    @Override
    public String getAdType() {
        return "banner";
    }

    @Override
    protected void doLoad(Activity activity) {
        LGMediationAdNativeBannerAdDTO dto = new LGMediationAdNativeBannerAdDTO();
        dto.codeID = getRitId();
        int width = LGOptAdConfigManager.getInstance().getRitBannerWidth(getRitId());
        int height = LGOptAdConfigManager.getInstance().getRitBannerHeight(getRitId());
        // With no size configured, or either value zero or negative, the request carries no
        // expected size.
        if (width > 0 && height > 0) {
            dto.expectedImageSize = new LGMediationAdBaseDTO.ExpectedImageSize(AdSizeUtil.calcWidth(width), AdSizeUtil.calcHeight(width, height));
        }
        LGMediationAdServiceImpl.getInstance().loadBannerAd(activity, dto, new LGMediationAdService.MediationBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                loadFail(code, message);
            }

            @Override
            public void onBannerAdLoad(LGMediationAdBannerAd loaded) {
                // The banner is stored before loadSuccess, so waiting listeners already see
                // isReady as true.
                ad = loaded;
                loadSuccess();
            }
        });
    }

    /** Shows the loaded banner in the request's parent, else over its activity at (x, y). */
    public void show(LGOptMediationAdRequestBanner request, final BannerAdCallback callback) {
        final LGMediationAdBannerAd banner = ad;
        // The banner is taken out before the check, so each loaded banner is shown at most once,
        // and a second show without a new load reports not ready.
        ad = null;
        if (banner == null) {
            callback.onError(-99989, "ad not ready");
            return;
        }
        // Only one banner per loader stays on screen: the previous one is removed before the new
        // one is shown.
        if (shownAd != null) {
            shownAd.remove();
        }
        shownAd = banner;
        banner.setInteractionCallback(new LGMediationAdBannerAd.InteractionCallback() {
            @Override
            public void onAdShow(String ecpmInfo) {
                callback.onAdShow(ecpmInfo);
            }

            @Override
            public void onAdShowFail(int code, String message) {
                // The identity check keeps a late event from an older banner from clearing a newer
                // one that replaced it; the close handler below does the same.
                if (shownAd == banner) {
                    shownAd = null;
                }
                callback.onError(code, message);
            }

            @Override
            public void onAdClicked() {
                callback.onAdClick();
            }

            @Override
            public void onAdClosed() {
                if (shownAd == banner) {
                    shownAd = null;
                }
                callback.onAdClose();
            }

            @Override
            public void onAdOpened() {
                callback.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                callback.onAdLeftApplication();
            }
        });
        // A parent view wins over coordinates; x and y are read only when mBannerParent is null.
        if (request.mBannerParent != null) {
            banner.show(request.mBannerParent);
        } else {
            banner.show(request.activity, request.x, request.y);
        }
    }

    /** Takes the shown banner off the screen. */
    public void destroy() {
        // The loaded but unshown banner in ad is left alone, so a later show can still use it.
        if (shownAd != null) {
            shownAd.remove();
            shownAd = null;
        }
    }
}
