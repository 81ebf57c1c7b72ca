/*
 * A compound view for a like or action control: an icon, a label and a divider inflated from a
 * fixed layout into this FrameLayout. Every constructor runs init, so the child references exist
 * before any setter is called. The setters adjust the icon, its size, the label and the visibility
 * of the label and divider.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

public class NewsLikeView extends FrameLayout {
    private TextView mTextView;
    private ImageView mImageView;
    private View mDivider;
    public NewsLikeView(Context context) {
        super(context);
        init();
    }

    public NewsLikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsLikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates with the SDK's stored context rather than the constructor's context and
        // attaches the result to this view.
        View.inflate(InnerManager.getContext(), R.layout.ttdp_news_detail_like_layout, this);
        mTextView = findViewById(R.id.ttdp_news_detail_like_text);
        mImageView = findViewById(R.id.ttdp_news_detail_like_img);
        mDivider = findViewById(R.id.ttdp_divider);
    }

    public void setImage(@DrawableRes int resId) {
        mImageView.setImageResource(resId);
    }

    /**
     * Builds new LinearLayout params, so any margins, gravity or weight from the XML are dropped.
     * Width and height may be pixel sizes or the MATCH_PARENT/WRAP_CONTENT constants.
     */
    public void setImageSize(int width, int height) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = width;
        lp.height = height;
        mImageView.setLayoutParams(lp);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * GONE also removes the view from layout, so the space it used closes up.
     */
    public void showDivider(boolean show){
        mDivider.setVisibility(show?VISIBLE:GONE);
    }

    public void showText(boolean show){
        mTextView.setVisibility(show?VISIBLE:GONE);
    }
}
