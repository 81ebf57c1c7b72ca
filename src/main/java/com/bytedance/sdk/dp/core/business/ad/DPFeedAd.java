/*
 * Wraps a FeedAd as an IDPAd. The constructor routes the ad's show, click and close into onAdShow,
 * onAdClick and onAdClose, which pass each event on to whichever listeners are set. mOwnView, set
 * by getAdView or show, decides whether AdLog and the widget's IDPAdListener from AdManager hear
 * shows and clicks. A feed that binds its own views through registerViewForInteraction hears them
 * through its AdInteractionListener instead. show puts the rendered view into a full-screen dialog
 * that ends through the ad's close. destroy dismisses that dialog and drops every listener and the
 * dislike activity.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.feedad.FeedAd;

/**
 * An IDPAd over one ad of the feed ad source. When the ad shows its own view (getAdView, show),
 * its show and click are logged (AdLog) and reported to the widget's IDPAdListener here; views a
 * feed binds itself (registerViewForInteraction) report to the listener given there.
 */
public class DPFeedAd implements IDPAd {

    private static final String TAG = "DPFeedAd";

    protected final FeedAd mAd;
    protected final AdKey mAdKey;
    private final Feed mFeed;
    private AdInteractionListener mInteractionListener;
    private AdExpressInteractionListener mExpressListener;
    private FullVideoListener mFullVideoListener;
    private DislikeInteractionCallback mDislikeCallback;
    private Activity mDislikeActivity;
    /**
     * Set once the ad's own view is rendered and never reset, so every later show and click is
     * logged.
     */
    private boolean mOwnView;
    /**
     * Non-null while the full-screen dialog from show is up; it also keeps show from opening a
     * second dialog.
     */
    private Dialog mFullDialog;
    /**
     * Created on first use and returned on later calls.
     */
    private Bitmap mLogo;

    public DPFeedAd(FeedAd ad, AdKey adKey, Feed feed) {
        mAd = ad;
        mAdKey = adKey;
        mFeed = feed;
        // Set in the constructor, so the ad's events reach this object even before any outside
        // listener is attached.
        mAd.setInteractionListener(new FeedAd.InteractionListener() {
            @Override
            public void onShow(FeedAd ad) {
                onAdShow();
            }

            @Override
            public void onClick(View view, FeedAd ad) {
                onAdClick(view);
            }

            @Override
            public void onClose(FeedAd ad) {
                onAdClose();
            }
        });
    }

    @Override
    public View getAdView() {
        mOwnView = true;
        // Rendered with the SDK's context rather than an activity.
        View view = mAd.render(InnerManager.getContext());
        if (mExpressListener != null) {
            // The key's configured width and height are reported as the render size; nothing is
            // measured from the view.
            mExpressListener.onRenderSuccess(this, mAdKey.getWidth(), mAdKey.getHeight());
        }
        return view;
    }

    @Override
    public Feed getFeed() {
        return mFeed;
    }

    @Override
    public String getTitle() {
        return mAd.getTitle();
    }

    @Override
    public String getDescription() {
        return mAd.getDescription();
    }

    @Override
    public String getButtonText() {
        return mAd.getButtonText();
    }

    @Override
    public String getTitleOrAppName() {
        // The title also stands in for the app name.
        return mAd.getTitle();
    }

    @Override
    public String getIcon() {
        return mAd.getIconUrl();
    }

    @Override
    public String getCoverUrl() {
        return mAd.getImageUrl();
    }

    /** The "ad" mark: a plain grey tag. */
    @Override
    public Bitmap getAdLogo() {
        if (mLogo == null) {
            // 36 by 18 pixels, filled with grey.
            mLogo = Bitmap.createBitmap(36, 18, Bitmap.Config.ARGB_8888);
            mLogo.eraseColor(Color.GRAY);
        }
        return mLogo;
    }

    @Override
    public String getRequestId() {
        return mAd.getRequestId();
    }

    @Override
    public long getVideoDuration() {
        // The cast to long drops any fractional part of the duration.
        return (long) mAd.getVideoDuration();
    }

    @Override
    public CustomVideo getCustomVideo() {
        // Read once into a final local, so the returned CustomVideo keeps giving this address.
        final String url = mAd.getVideoUrl();
        // No video address means no custom video object.
        if (url == null) {
            return null;
        }
        return new CustomVideo() {
            @Override
            public String getVideoUrl() {
                return url;
            }

            @Override
            public void reportVideoAutoStart() {
                // Each report method only writes a debug log line; none reaches the ad source or
                // AdLog.
                LG.d(TAG, "video auto start " + getRequestId());
            }

            @Override
            public void reportVideoStartError(int errorCode, int extra) {
                LG.d(TAG, "video start error " + errorCode);
            }

            @Override
            public void reportVideoPause(long position) {
                LG.d(TAG, "video pause at " + position);
            }

            @Override
            public void reportVideoContinue(long position) {
                LG.d(TAG, "video continue at " + position);
            }

            @Override
            public void reportVideoBreak(long position) {
                LG.d(TAG, "video break at " + position);
            }

            @Override
            public void reportVideoFinish() {
                LG.d(TAG, "video finish " + getRequestId());
            }

            @Override
            public void reportVideoError(long position, int errorCode, int extra) {
                LG.d(TAG, "video error " + errorCode + " at " + position);
            }
        };
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        // A fresh map on every call, holding the request id and code id. It is what the widget's
        // IDPAdListener receives on show and click.
        map.put("request_id", mAd.getRequestId());
        map.put("ad_id", mAd.getCodeId());
        return map;
    }

    @Override
    public AdComplianceInfo getAdComplianceInfo() {
        return null;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        mInteractionListener = listener;
        // Click views report onAdClicked and creative views report onAdCreativeClick; both first
        // pass the click to the ad.
        bindClicks(clickViews, false);
        bindClicks(creativeViews, true);
        // The ad source watches the container for its show, which then arrives through onShow and
        // onAdShow.
        mAd.watchShow(container);
    }

    private void bindClicks(List<View> views, final boolean creative) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAd.performClick(v);
                    // The listener is read at click time, so after destroy clears it, clicks still
                    // reach the ad but no listener.
                    if (creative && mInteractionListener != null) {
                        mInteractionListener.onAdCreativeClick(v, DPFeedAd.this);
                    } else if (mInteractionListener != null) {
                        mInteractionListener.onAdClicked(v, DPFeedAd.this);
                    }
                }
            });
        }
    }

    @Override
    public void setExpressAdInteractionListener(AdExpressInteractionListener listener) {
        mExpressListener = listener;
    }

    /** The ad view's long press opens the dislike choice; a choice closes the ad. */
    @Override
    public void setDislikeCallback(Activity activity, DislikeInteractionCallback callback) {
        mDislikeActivity = activity;
        mDislikeCallback = callback;
        View view = mAd.render(activity);
        // The handler reads the fields at press time. After destroy the activity is null, and
        // showDislikeDialog returns without showing anything.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDislikeDialog(mDislikeActivity, mDislikeCallback);
                return true;
            }
        });
    }

    @Override
    public void showDislikeDialog(Activity activity, final DislikeInteractionCallback callback) {
        if (activity == null) {
            return;
        }
        // A single option, so which is always 0.
        final String[] options = {activity.getString(R.string.ttdp_ad_dislike_option)};
        new AlertDialog.Builder(activity)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onSelected(which, options[which]);
                        }
                        // Any choice closes the ad, which comes back through onClose into
                        // onAdClose.
                        mAd.close();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
        if (callback != null) {
            // onShow is called right after the dialog's show call returns.
            callback.onShow();
        }
    }

    @Override
    public void setDrawVideoListener(DrawVideoListener listener) {
    }

    @Override
    public void setExpressVideoAdListener(ExpressVideoAdListener listener) {
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
    }

    @Override
    public void setFullVideoListener(FullVideoListener listener) {
        mFullVideoListener = listener;
    }

    /** Shows the ad's view over the activity with a close button. */
    @Override
    public void show(Activity activity) {
        // Without an activity, or while a dialog is already up, nothing happens.
        if (activity == null || mFullDialog != null) {
            return;
        }
        mOwnView = true;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        View adView = mAd.render(activity);
        // The view is detached from any earlier parent because Android refuses to add a view that
        // already has a parent.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        Button close = new Button(activity);
        close.setText(R.string.ttdp_ad_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the ad, so the dialog is dismissed in onAdClose, where the
                // full video listener hears onAdClose.
                mAd.close();
            }
        });
        // The close button is added first, so it sits above the ad in the vertical layout.
        layout.addView(close);
        layout.addView(adView);
        mFullDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mFullDialog.setContentView(layout);
        // Not cancelable, so the back key does not dismiss it; only the ad's close or destroy
        // does.
        mFullDialog.setCancelable(false);
        mFullDialog.show();
    }

    @Override
    public void destroy() {
        // This dismissal does not notify the full video listener; only onAdClose does.
        if (mFullDialog != null) {
            mFullDialog.dismiss();
            mFullDialog = null;
        }
        mInteractionListener = null;
        mExpressListener = null;
        mFullVideoListener = null;
        mDislikeCallback = null;
        mDislikeActivity = null;
    }

    protected void onAdShow() {
        if (mOwnView) {
            // isMix is true when the ad came with a feed item. Player type 1 marks the ad's own
            // view.
            AdLog.getInstance().sendAdShow(mAdKey, mAd.getRequestId(), mFeed != null, 1);
            IDPAdListener listener = AdManager.inst().getListener(mAdKey);
            if (listener != null) {
                listener.onDPAdShow(getMediaExtraInfo());
            }
        }
        // The interaction, express and full video listeners are told whether or not mOwnView is
        // set.
        if (mInteractionListener != null) {
            mInteractionListener.onAdShow(this);
        }
        if (mExpressListener != null) {
            mExpressListener.onAdShow(this);
        }
        if (mFullVideoListener != null) {
            mFullVideoListener.onAdShow(this);
        }
    }

    protected void onAdClick(View view) {
        if (mOwnView) {
            AdLog.getInstance().sendAdClick(mAdKey, mAd.getRequestId(), mFeed != null, 1, null);
            IDPAdListener listener = AdManager.inst().getListener(mAdKey);
            if (listener != null) {
                listener.onDPAdClicked(getMediaExtraInfo());
            }
        }
        if (mExpressListener != null) {
            mExpressListener.onAdClicked(view, this);
        }
        if (mFullVideoListener != null) {
            mFullVideoListener.onAdVideoBarClick(this);
        }
    }

    protected void onAdClose() {
        // The view from render is taken out of its parent, so a closed ad leaves its row or
        // dialog.
        View view = mAd.render(InnerManager.getContext());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (mFullDialog != null) {
            mFullDialog.dismiss();
            mFullDialog = null;
            // The full video listener hears onAdClose only when the close ended the full-screen
            // dialog.
            if (mFullVideoListener != null) {
                mFullVideoListener.onAdClose(this);
            }
        }
        if (mExpressListener != null) {
            // Express listeners hear every close as onAdDismiss.
            mExpressListener.onAdDismiss();
        }
    }
}
