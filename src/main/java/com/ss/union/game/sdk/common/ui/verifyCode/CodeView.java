/*
 * Draws one cell of a code-entry row as a fixed square box holding a centered text view and a thin
 * cursor view, and switches the cell between looks by swapping the box background drawable and the
 * cursor's visibility. initCodeView builds the children from a Parameters object, and reset,
 * setSelected, setText and setError then move the cell between the empty, focused, filled and
 * error looks. The state methods skip views that are still null, but setSelected and showCursor
 * read the stored parameters directly and need initCodeView to have run first. One looping
 * animator, made in the constructor, blinks the cursor and is started or cancelled together with
 * the cursor's visibility.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;

public class CodeView extends RelativeLayout {
    private ValueAnimator cursorAnimator;
    private RelativeLayout container;
    private View cursorView;
    /**
     * Stays null until initCodeView gets a non-null argument; read by the blink listener and by
     * the cursor methods.
     */
    private Parameters parameters;
    private TextView textView;

    public static class Parameters {
        private int cursorColor = Color.rgb(51, 119, 255);
        private int errorColor = Color.rgb(255, 91, 76);
        private boolean flickerCursor;
        private int inputType = 18;
        private int selectedLineColor = Color.rgb(51, 119, 255);
        private boolean showCursor = true;
        /**
         * Zero alpha, so entered characters are invisible unless setTextColor overrides this
         * default.
         */
        private int textColor = Color.argb(0, 0, 0, 0);
        private int textSize = 17;
        private int unselectedLineColor = Color.rgb(237, 237, 240);

        /**
         * Static readers take the instance as an argument, which lets CodeView and its blink
         * listener read the private fields; a null argument throws.
         */
        public static int getCursorColor(Parameters parameters) {
            return parameters.cursorColor;
        }

        public static int getInputType(Parameters parameters) {
            return parameters.inputType;
        }

        public static int getTextColor(Parameters parameters) {
            return parameters.textColor;
        }

        public static int getTextSize(Parameters parameters) {
            return parameters.textSize;
        }

        public static boolean isFlickerCursor(Parameters parameters) {
            return parameters.flickerCursor;
        }

        public static boolean isShowCursor(Parameters parameters) {
            return parameters.showCursor;
        }

        /**
         * Setters return the same instance so calls can be chained. Text color, size and input
         * type are read only inside initCodeView, but the cursor color is read on every blink
         * frame and the show and flicker flags on every setSelected or showCursor call, so later
         * changes to those three still apply.
         */
        public Parameters setCursorColor(int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        public Parameters setErrorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }

        public Parameters setFlickerCursor(boolean flickerCursor) {
            this.flickerCursor = flickerCursor;
            return this;
        }

        public Parameters setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Parameters setSelectedLineColor(int selectedLineColor) {
            this.selectedLineColor = selectedLineColor;
            return this;
        }

        public Parameters setShowCursor(boolean showCursor) {
            this.showCursor = showCursor;
            return this;
        }

        public Parameters setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Parameters setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Parameters setUnSelectedLineColor(int unSelectedLineColor) {
            this.unselectedLineColor = unSelectedLineColor;
            return this;
        }
    }

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CodeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initCursorAnimator();
    }

    private void initCursorAnimator() {
        this.cursorAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
        // Repeats forever and reverses direction on each 600 ms pass. With the half-way test
        // below, the cursor is hidden for 0–300 ms, shown for 300–900 ms across the turn, and
        // hidden for 900–1500 ms, so after the first half-pass it alternates 600 ms on and 600 ms
        // off.
        this.cursorAnimator.setRepeatCount(-1);
        this.cursorAnimator.setRepeatMode(2);
        this.cursorAnimator.setDuration(600);
        this.cursorAnimator.setInterpolator(new LinearInterpolator());
        // Blink the cursor: hidden during the first half of each cycle, shown during the second
        this.cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The choice rests on the animation fraction, not on the animated float value.
                if (valueAnimator.getAnimatedFraction() < 0.5f) {
                    CodeView.getCursorView(CodeView.this).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    CodeView.getCursorView(CodeView.this).setBackgroundColor(Parameters.getCursorColor(CodeView.getParameters(CodeView.this)));
                }
            }
        });
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.0, 1.5 dp gives
        // 3.5 and becomes 3 px, and 60 dp gives 120 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setCursorFlicker(boolean flicker) {
        if (flicker) {
            this.cursorAnimator.start();
        } else {
            // Cancelling stops updates but leaves the cursor background as the last frame set it,
            // so callers also hide the cursor view.
            this.cursorAnimator.cancel();
        }
    }

    public void deleteText() {
        reset();
    }

    public String getText() {
        // Returns an empty string before initCodeView has built the text view.
        return this.textView != null ? this.textView.getText().toString() : "";
    }

    public void initCodeView(Parameters parameters) {
        if (parameters != null) {
            // A repeat call discards the old children and builds fresh ones; the blink listener
            // fetches the cursor through getCursorView on every frame, so it follows the new view.
            removeAllViews();
            this.parameters = parameters;
            this.container = new RelativeLayout(getContext());
            // The box is a fixed 60 dp square, whatever size this layout itself gets.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(60.0f), dpToPx(60.0f));
            this.container.setLayoutParams(layoutParams);
            this.container.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_code_view_gray"));
            addView(this.container);
            this.textView = new TextView(getContext());
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            textLayoutParams.addRule(14, -1);
            this.textView.setTextColor(Parameters.getTextColor(parameters));
            this.textView.setTextSize(Parameters.getTextSize(parameters));
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setImeOptions(33554432);
            this.textView.setId(ResourceUtils.getIdByName("lg_cv_text_id"));
            this.textView.setInputType(Parameters.getInputType(parameters));
            this.container.addView(this.textView, textLayoutParams);
            this.cursorView = new View(getContext());
            RelativeLayout.LayoutParams cursorLayoutParams = new RelativeLayout.LayoutParams(dpToPx(1.5f), RelativeLayout.LayoutParams.MATCH_PARENT);
            // The cursor is anchored to the text view through the id looked up by name above, so
            // both lookups must resolve to the same id for the cursor to sit beside the text.
            cursorLayoutParams.addRule(1, ResourceUtils.getIdByName("lg_cv_text_id"));
            cursorLayoutParams.bottomMargin = dpToPx(12.0f);
            cursorLayoutParams.topMargin = dpToPx(12.0f);
            this.cursorView.setBackgroundColor(Parameters.getCursorColor(parameters));
            this.container.addView(this.cursorView, cursorLayoutParams);
            // The cell starts in the empty look: no text, gray box, hidden cursor with no
            // blinking.
            reset();
        }
    }

    /**
     * The empty, unfocused look; deleteText does the same.
     */
    public void reset() {
        if (this.textView != null) {
            this.textView.setText("");
        }
        if (this.container != null) {
            this.container.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_code_view_gray"));
        }
        if (this.cursorView != null) {
            this.cursorView.setVisibility(View.GONE);
            setCursorFlicker(false);
        }
    }

    /**
     * Unlike reset and setSelected, this keeps any text already entered.
     */
    public void setError() {
        if (this.container != null) {
            this.container.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_code_view_error"));
        }
        if (this.cursorView != null) {
            this.cursorView.setVisibility(View.GONE);
            setCursorFlicker(false);
        }
    }

    /**
     * The focused look clears the text, so selecting a filled cell erases its character. The
     * cursor appears only when showCursor is set, and it blinks only when flickerCursor is also
     * set; otherwise the animator is cancelled.
     */
    public void setSelected() {
        if (Parameters.isShowCursor(this.parameters)) {
            if (this.cursorView != null) {
                this.cursorView.setVisibility(View.VISIBLE);
                setCursorFlicker(Parameters.isFlickerCursor(this.parameters));
            }
        }
        if (this.textView != null) {
            this.textView.setText("");
        }
        if (this.container != null) {
            this.container.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_code_view_yellow"));
        }
    }

    /**
     * The filled look keeps the yellow focused background but hides the cursor and stops its
     * blinking.
     */
    public void setText(String text) {
        if (this.textView != null) {
            this.textView.setText(text);
        }
        if (this.container != null) {
            this.container.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_code_view_yellow"));
        }
        if (this.cursorView != null) {
            this.cursorView.setVisibility(View.GONE);
            setCursorFlicker(false);
        }
    }

    /**
     * Unlike setSelected, this leaves the text and the background untouched.
     */
    public void showCursor() {
        if (Parameters.isShowCursor(this.parameters) && this.cursorView != null) {
            this.cursorView.setVisibility(View.VISIBLE);
            setCursorFlicker(Parameters.isFlickerCursor(this.parameters));
        }
    }

    /**
     * The listener only runs after setCursorFlicker(true), and that is only called once the cursor
     * view exists, so the listener never receives a null cursor from here.
     */
    public static View getCursorView(CodeView codeView) {
        return codeView.cursorView;
    }

    public static Parameters getParameters(CodeView codeView) {
        return codeView.parameters;
    }
}
