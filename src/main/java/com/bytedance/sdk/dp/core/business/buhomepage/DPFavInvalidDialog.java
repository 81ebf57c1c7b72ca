/*
 * A cancelable confirmation dialog that passes only a yes tap to its listener. buildShow stores
 * the listener and shows the dialog, and onCreate inflates the layout and wires the buttons. The
 * background and cancel just dismiss, while yes calls the listener and then dismisses.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

public class DPFavInvalidDialog extends Dialog {

    private View mViewBg;
    private TextView mTvCancel;
    private TextView mTvYes;

    private IFavInvalidDialogListener mListener;

    public DPFavInvalidDialog(@NonNull Context context) {
        super(context, R.style.ttdp_fav_invalid_dialog_style);
    }

    public static DPFavInvalidDialog buildShow(Context context, IFavInvalidDialogListener listener) {
        DPFavInvalidDialog dialog = new DPFavInvalidDialog(context);
        dialog.mListener = listener;
        dialog.show();
        return dialog;
    }

    private void initView() {
        final View.OnClickListener dismissLis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mViewBg = findViewById(R.id.ttdp_fav_invalid_layout_bg);
        mTvCancel = (TextView) findViewById(R.id.ttdp_fav_invalid_layout_cancel);
        mTvYes = (TextView) findViewById(R.id.ttdp_fav_invalid_layout_yes);

        mViewBg.setOnClickListener(dismissLis);
        mTvCancel.setOnClickListener(dismissLis);
        mTvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, because dismiss clears it.
                if (mListener != null) {
                    mListener.onClickYes(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the listener here means that once the dialog is closed, by any path, it no
        // longer holds or calls the caller's listener.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_fav_invalid_layout);
        // Touching outside or pressing back also closes the dialog, through Dialog's cancel, which
        // ends in dismiss.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    public interface IFavInvalidDialogListener {
        void onClickYes(View v);
    }

}
