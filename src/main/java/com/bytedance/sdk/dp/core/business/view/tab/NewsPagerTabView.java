/*
 * Builds a FrameLayout in code with two children: a centred single-line title and a small round
 * dot pinned to the top-end corner. The dot stays hidden until setShowRedPoint shows it.
 * getTextView is package-private, so code in this package can style the title.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tab of the NewsPagerSlidingTab: its title and a red point that marks news on that tab.
 */
public class NewsPagerTabView extends FrameLayout {

    private final TextView mTextView;
    private final View mRedPoint;

    public NewsPagerTabView(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // 6 dp converted to pixels for the current density, for example 18 px at density 3. It
        // sets the dot's width and height and also its top margin.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#FE2C55"));
        mRedPoint = new View(context);
        mRedPoint.setBackground(dot);
        // The dot starts GONE. Its visibility is the only record of whether it shows, so
        // isShowRedPoint reads it back from the view.
        mRedPoint.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        lp.topMargin = size;
        addView(mRedPoint, lp);
    }

    TextView getTextView() {
        return mTextView;
    }

    public boolean isShowRedPoint() {
        return mRedPoint.getVisibility() == VISIBLE;
    }

    public void setShowRedPoint(boolean show) {
        mRedPoint.setVisibility(show ? VISIBLE : GONE);
    }
}
