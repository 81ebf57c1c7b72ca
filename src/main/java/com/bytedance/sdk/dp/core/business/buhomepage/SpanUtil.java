/*
 * Makes part of a hint string tappable in a TextView using ClickableSpan with LinkMovementMethod,
 * and forwards taps to an ISpanClick. Each hint is read from resources through the InnerManager
 * context. The clickable parts are drawn without underline in a resource colour.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

public class SpanUtil {

    /**
     * Tap callback; each span checks it for null before calling.
     */
    public interface ISpanClick {
        void onClick(View v);
    }

    /**
     * The tappable range runs from index 7 to the end of the hint. With a 12-character string,
     * characters 7 to 11 respond. A hint shorter than 7 characters would make setSpan throw.
     */
    public static void setFavGoVideo(TextView tv, final SpanUtil.ISpanClick listener) {
        final Context context = InnerManager.getContext();
        String goVideo = context.getResources().getString(R.string.ttdp_no_more_video_hint2);
        SpannableString string = new SpannableString(goVideo);
        // 这里定义出去刷视频
        int goStart = 7;
        int goEnd = string.length();
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        }, goStart, goEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.setText(string);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Formats count into the hint, then finds the literal marker text. The marker gets the clear
     * colour and calls the listener; the text before it is drawn white with a click that does
     * nothing. With the marker at index 10, the spans are 10 to 14 and 0 to 10. If the marker is
     * missing, indexOf gives -1 and setSpan throws.
     */
    public static void setFavInvalid(TextView tv, int count, final SpanUtil.ISpanClick listener) {
        final Context context = InnerManager.getContext();
        String invalidTxt = context.getResources().getString(R.string.ttdp_invalid_video_hint, count);
        SpannableString string = new SpannableString(invalidTxt);
        // 点击清理
        int invalidStart = invalidTxt.indexOf("点击清理");
        int invalidEnd = invalidStart + "点击清理".length();
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_favorite_invalid_clear));
            }
        }, invalidStart, invalidEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // A no-op clickable span used only to colour the prefix.
        string.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }

            @Override
            public void onClick(@NonNull View view) {
            }
        }, 0, invalidStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(string);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same as setFavGoVideo, using the drama history hint; the same index 7 start and length rule
     * apply.
     */
    public static void setHistoryGoDrama(TextView tv, final SpanUtil.ISpanClick listener) {
        final Context context = InnerManager.getContext();
        String goVideo = context.getResources().getString(R.string.ttdp_no_more_drama_history_hint2);
        SpannableString string = new SpannableString(goVideo);
        // 这里定义出去刷视频
        int goStart = 7;
        int goEnd = string.length();
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        }, goStart, goEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.setText(string);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
