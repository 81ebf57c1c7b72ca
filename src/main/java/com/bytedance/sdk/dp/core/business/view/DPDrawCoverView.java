/*
 * Lets ImageView measure as usual. Then, once setVideoSize has given a positive size, it keeps the
 * measured width and swaps the height for the one the video's aspect gives.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover picture of a video, sized like the video will be shown: the width filled and the height
 * from the video's aspect, cropped when the video is taller than the view.
 */
public class DPDrawCoverView extends ImageView {

    private int mVideoWidth;
    private int mVideoHeight;

    public DPDrawCoverView(Context context) {
        super(context);
    }

    public DPDrawCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The ImageView's own measure stands before a size is known, or when either dimension is
        // zero or negative. This check also keeps the division below from dividing by zero.
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int maxHeight = getMeasuredHeight();
        // The long keeps width*height from overflowing an int. For example, a width of 1080 and a
        // 720x1280 video give a height of 1920.
        int height = (int) ((long) width * mVideoHeight / mVideoWidth);
        // If that 1920 is taller than a maxHeight of 1700, the view is cropped to 1700; a shorter
        // result is fitted whole instead.
        if (height > maxHeight) {
            setScaleType(ScaleType.CENTER_CROP);
            height = maxHeight;
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }
        setMeasuredDimension(width, height);
    }
}
