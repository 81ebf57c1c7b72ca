/*
 * Builds a centred vertical stack in code, with the tip text above a padded button; setTip fills
 * both. Taps go to one of two listener callbacks: a tap anywhere on the layout calls
 * onClickBackground, and a tap on the button calls only onClickBtn, because the button's own click
 * listener takes its taps. showBtn hides the button with GONE, so the tip alone stays centred.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Tip over the follow feed's end: a line of text and a button (such as "go to recommended").
 */
public class DPDrawFollowTip1 extends LinearLayout {

    public interface IFollowTipListener {
        void onClickBackground(View v);

        void onClickBtn(View v);
    }

    private final TextView mTipView;
    private final TextView mBtnView;
    /**
     * Null until setListener is called; both click handlers check it, so taps made before then are
     * ignored.
     */
    private IFollowTipListener mListener;

    public DPDrawFollowTip1(Context context) {
        this(context, null);
    }

    public DPDrawFollowTip1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The density turns the dp sizes below into pixels.
        float density = context.getResources().getDisplayMetrics().density;
        mTipView = new TextView(context);
        mTipView.setTextColor(0xE6FFFFFF);
        mTipView.setTextSize(15);
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBtnView = new TextView(context);
        mBtnView.setTextColor(0xFFFFFFFF);
        mBtnView.setBackgroundResource(R.drawable.ttdp_view_btn_bg);
        // 16 dp sets the button's side padding and the gap above it, and the vertical padding is
        // half of that. At density 3 these are 48 px and 24 px.
        int pad = (int) (16 * density);
        mBtnView.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        addView(mBtnView, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickBackground(v);
                }
            }
        });
        mBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickBtn(v);
                }
            }
        });
    }

    public void setListener(IFollowTipListener listener) {
        mListener = listener;
    }

    public void setTip(String tip, String btnText) {
        mTipView.setText(tip);
        mBtnView.setText(btnText);
    }

    public void showBtn(boolean show) {
        mBtnView.setVisibility(show ? VISIBLE : GONE);
    }
}
