/*
 * Stand-in for one ad of the feed ad source (see FeedAdSdk). Its view is a plain card (title,
 * description, button); it fires shown when its view is first attached to a window, clicked when
 * its caller's view or the card is tapped, and closed when its caller closes it.
 */
package stubs.feedad;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FeedAd {

    public interface InteractionListener {
        void onShow(FeedAd ad);

        void onClick(View view, FeedAd ad);

        void onClose(FeedAd ad);
    }

    private final String mCodeId;
    private final String mRequestId;
    private final String mTitle;
    private final String mDescription;
    private final String mButtonText;
    private final String mIconUrl;
    private final String mImageUrl;
    private final String mVideoUrl;
    private final double mVideoDuration;
    private InteractionListener mListener;
    private View mView;
    private boolean mShown;
    private boolean mClosed;

    FeedAd(String codeId, String requestId, String title, String description, String buttonText,
           String iconUrl, String imageUrl, String videoUrl, double videoDuration) {
        mCodeId = codeId;
        mRequestId = requestId;
        mTitle = title;
        mDescription = description;
        mButtonText = buttonText;
        mIconUrl = iconUrl;
        mImageUrl = imageUrl;
        mVideoUrl = videoUrl;
        mVideoDuration = videoDuration;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public double getVideoDuration() {
        return mVideoDuration;
    }

    public void setInteractionListener(InteractionListener listener) {
        mListener = listener;
    }

    /** The ad's own card, made once. */
    public View render(Context context) {
        if (mView != null) {
            return mView;
        }
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(mTitle);
        TextView description = new TextView(context);
        description.setText(mDescription);
        Button button = new Button(context);
        button.setText(mButtonText);
        card.addView(title);
        card.addView(description);
        card.addView(button);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick(v);
            }
        };
        card.setOnClickListener(click);
        button.setOnClickListener(click);
        watchShow(card);
        mView = card;
        return card;
    }

    /** Fires shown when the view is first attached to a window. */
    public void watchShow(View view) {
        if (view.isAttachedToWindow()) {
            performShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                performShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void performClick(View view) {
        if (!mClosed && mListener != null) {
            mListener.onClick(view, this);
        }
    }

    public void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        if (mListener != null) {
            mListener.onClose(this);
        }
    }

    private void performShow() {
        if (mShown || mClosed) {
            return;
        }
        mShown = true;
        if (mListener != null) {
            mListener.onShow(this);
        }
    }
}
