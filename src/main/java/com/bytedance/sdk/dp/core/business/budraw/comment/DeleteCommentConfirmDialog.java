/*
 * Confirmation sheet for deleting one comment. showDeleteDialog stores the comment id and shows
 * the dialog. The delete button passes that id to the callback, while either cancel view reports
 * onDismiss instead. Both buttons close the dialog. Touching outside or pressing back also closes
 * it but calls neither callback method.
 */
package com.bytedance.sdk.dp.core.business.budraw.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

public class DeleteCommentConfirmDialog extends Dialog {

    private String mCommentId;
    private ConfirmDeleteCallback mCallback;

    private View mViewCancel1;
    private TextView mViewCancel2;
    private TextView mDeleteView;

    public DeleteCommentConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public static DeleteCommentConfirmDialog build(Context context) {
        return new DeleteCommentConfirmDialog(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_delete_commemt_confirm_layout);

        // Any exception from setting the background is ignored and creation continues.
        if (getWindow() != null) {
            try {
                getWindow().setBackgroundDrawableResource(R.color.ttdp_comment_dialog_background);
            } catch (Throwable throwable) {
            }
        }

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        mViewCancel1 = findViewById(R.id.view_cancel);
        mViewCancel2 = findViewById(R.id.tv_cancel);
        mDeleteView = findViewById(R.id.tv_delete);
        // The separate cancel area and the cancel text share one listener.
        mViewCancel1.setOnClickListener(mClickCancel);
        mViewCancel2.setOnClickListener(mClickCancel);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback or no id, delete only closes the dialog. The id is null if the
                // dialog was opened with show() and not showDeleteDialog.
                if (mCallback != null && mCommentId != null) {
                    mCallback.onDelete(mCommentId);
                }
                dismiss();
            }
        });
    }

    private final View.OnClickListener mClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                mCallback.onDismiss();
            }
            dismiss();
        }
    };

    public void setCallback(ConfirmDeleteCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void show() {
        super.show();

        // Attributes are applied after super.show(). The window fills the screen with zero decor
        // padding and no dim. Any exception here is ignored, leaving the window as shown.
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.dimAmount = 0;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable throwable) {
            }
        }
    }


    public void showDeleteDialog(String commentId) {
        // The id is replaced on each call and kept between showings.
        mCommentId = commentId;
        show();
    }
}
