/*
 * Base for the express styles of a native draw ad row. Each subclass finds its own views under
 * parent, fills them from the ad, and reports which views take clicks and which take the creative
 * action. appendAdLogo lets a style put the ad logo inline after its text.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.List;

/**
 * One express style of a native draw ad: switchView fills and shows the style's views inside the
 * ad row, resetView hides them, switchAdCard times its pop-up card while the video plays.
 */
public abstract class ExpressSwitcher {

    protected final View parent;
    protected final IDPAd ad;
    protected int adCardExpress;
    /**
     * Read by appendAdLogo, so set it before switchView when the logo should be hidden.
     */
    protected boolean adLogoVisible = true;

    public ExpressSwitcher(View parent, IDPAd ad) {
        this.parent = parent;
        this.ad = ad;
    }

    public void setAdCardExpress(int adCardExpress) {
        this.adCardExpress = adCardExpress;
    }

    public void setAdLogoVisible(boolean visible) {
        this.adLogoVisible = visible;
    }

    public abstract void switchView();

    public abstract void resetView();

    public abstract void switchAdCard(long videoDuration, long current);

    public abstract List<View> getClickViewList();

    public abstract List<View> getCreativeViewList();

    /**
     * The text with the ad logo drawn after it, when the logo is shown and the ad has one.
     */
    protected CharSequence appendAdLogo(Context context, String text, Bitmap logo) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (!adLogoVisible || logo == null) {
            return builder;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), logo);
        int height = UIUtil.dp2px(12);
        // Keeps the logo's aspect ratio at a 12dp height using integer math. For example, a 60x20
        // logo comes out three times as wide as it is tall, and a zero-height bitmap falls back to
        // a square.
        int width = logo.getHeight() > 0 ? logo.getWidth() * height / logo.getHeight() : height;
        drawable.setBounds(0, 0, width, height);
        int start = builder.length();
        // The span covers only the two letters after the space, so the image replaces them and the
        // space stays as a gap before it.
        builder.append(" ad");
        builder.setSpan(new ImageSpan(drawable), start + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
