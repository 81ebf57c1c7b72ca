/*
 * Bottom-anchored comment input dialog. onCreate finds the views, sizes the window and then
 * attaches listeners, and the listeners need the views found first. Typing is capped at 500
 * characters and shows or hides the submit button. Submit hands trimmed, non-empty text to the
 * callback and closes the dialog. show clears the field and raises the keyboard after a short
 * delay. The hint must be set before the first show, because initView reads it only once.
 */
package com.bytedance.sdk.dp.core.business.budraw.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.lang.ref.WeakReference;

public class DPCommentInputDialog extends Dialog {

    private EditText editText;

    private ImageView submit;

    private FrameLayout submitContainer;

    private IInputFinishCallback callback;

    /**
     * Bound to the main looper, so the delayed keyboard task in show runs on the UI thread.
     */
    private Handler handler = new DialogHandler(this, Looper.getMainLooper());

    private String mHintText;
    private View mContainer;

    public DPCommentInputDialog(@NonNull Context context) {
        super(context, R.style.ttdp_dialog_no_title);
    }

    /**
     * Sets callback and hint before the dialog is created, so initView picks up the hint when
     * onCreate runs.
     */
    public static DPCommentInputDialog newInstance(Context context, IInputFinishCallback callback,
            String hintText) {
        DPCommentInputDialog commentInputDialog = new DPCommentInputDialog(context);
        commentInputDialog.setCallback(callback);
        commentInputDialog.setHintText(hintText);
        return commentInputDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setDialgParms();
        initEvent();
    }

    private void setDialgParms() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero dim leaves the screen behind undimmed. Full width with bottom gravity pins the
        // input bar to the lower edge.
        wlp.dimAmount = 0;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    private void initEvent() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked, so input made only of spaces is refused with a
                // toast and the dialog stays open. Text over 500 characters is refused the same
                // way, though the watcher normally keeps input within that limit.
                String str = editText.getText().toString().trim();
                if (TextUtils.isEmpty(str) || str.length() > 500) {
                    ToastUtil.show(getContext(), "表达你的态度再评论吧");
                } else {
                    callback.sendStr(str);
                    dismiss();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Text over the cap, for example a 520-character paste, is cut to its first 500.
                // The setText call fires this watcher again, which then sees 500 characters and
                // only updates the submit visibility.
                if (str.length() > 500) {
                    str = str.substring(0, 500);
                    editText.setText(str);
                    ToastUtil.show(getContext(), "最多可输入500字");
                }

                // Uses the untrimmed text, so spaces alone show the submit button even though
                // submitting them is refused.
                if (TextUtils.isEmpty(str)) {
                    submitContainer.setVisibility(View.GONE);
                } else {
                    submitContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.ttdp_comment_input_view);
        editText = findViewById(R.id.et_input);
        submit = findViewById(R.id.iv_submit);
        submitContainer = findViewById(R.id.fl_submit_container);
        // Hidden until the first character is typed.
        submitContainer.setVisibility(View.GONE);
        editText.setHint(mHintText);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        mContainer = findViewById(R.id.ll_container);
        checkShouldUpdateSize();
    }

    private void checkShouldUpdateSize() {
        // Only the extra-large font style enlarges the input text and sets a padding of -3 dp on
        // each side of the submit icon. Other styles keep the layout defaults.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    editText.getResources().getDimension(R.dimen.ttdp_iv_input_text_size_xl));

            submit.getLayoutParams();
            int padding = UIUtil.dp2px(-3);
            submit.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void show() {
        super.show();
        // Requesting an always-visible soft input lets the keyboard open with the dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Runs 50 ms after the window is shown. It clears earlier text so each showing starts
        // empty, then focuses the field and opens the keyboard.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setText("");
                showKeyboard(editText);
            }
        }, 50);

    }

    public void setHintText(String hintText) {
        mHintText = hintText;
    }

    public void setCallback(IInputFinishCallback callback) {
        this.callback = callback;
    }

    public static void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method shows only for the focused view.
        if (imm != null) {
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away, while the container still has a window
        // token.
        hideSoftKeyboard(mContainer);
        super.dismiss();

    }

    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Receives the trimmed comment, which is non-empty and at most 500 characters.
     */
    public interface IInputFinishCallback {

        void sendStr(String str);
    }

    /**
     * Handler bound to the given looper that holds its dialog only through a weak reference.
     */
    public static class DialogHandler extends Handler {

        public WeakReference<Dialog> dialogWeakReference;

        public DialogHandler(Dialog dialog, Looper mainLooper) {
            super(mainLooper);
            this.dialogWeakReference = new WeakReference<>(dialog);
        }
    }
}
