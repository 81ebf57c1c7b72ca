/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): a feed (native express) ad. Its view is
 * a plain labelled box, shown when attached; a tap clicks it and close() is the user's dislike.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class KsFeedAd extends KsAd {
    private AdInteractionListener listener;
    private View feedView;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsFeedAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** 2: a large image. */
    public int getMaterialType() {
        // This is a fixed value in this stub, the same for every ad; the real SDK reports each
        // loaded ad's own material type, such as video or image.
        return 2;
    }

    /** 2: opens a web page. */
    public int getInteractionType() {
        // This is also fixed here; in the real SDK the interaction type comes from the loaded ad.
        return 2;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            TextView view = new TextView(context);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setMinHeight(120);
            view.setBackgroundColor(Color.rgb(255, 204, 188));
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
                    if (!shown) {
                        markShown();
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            feedView = view;
        }
        return feedView;
    }

    @Override
    public boolean isAdEnable() {
        return true;
    }

    @Override
    public void click() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void playToEnd() {
    }

    @Override
    public void skip() {
    }

    @Override
    public void close() {
        if (listener != null) {
            listener.onDislikeClicked();
        }
    }
}
