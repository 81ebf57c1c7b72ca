/*
 * Runs the report page inside a proxy fragment whose presenter comes from bindPresenter. initView
 * fills the reason group with one radio button per string of the reason array, and each button's
 * id is its 1-based position, so the checked id is the report type that gets sent. submit checks
 * the choice and then either reports failure straight to the listener (no feed) or calls
 * ApiManager.report, which on success tells the listener and leaves the page. mSending stops a
 * second tap from sending again while a request is out, and the params' listener hears open and
 * close from the view's lifecycle.
 */
package com.bytedance.sdk.dp.core.business.report;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Report page: the user picks one reason (report type = its position in the reason list, from 1)
 * and may add a description; submit sends the report of the params' feed and tells the params'
 * listener the result. Picking the copyright reason first shows the origin link guide.
 */
public class DPReportFragment extends FragMvpProxy<ReportPresenter> implements ReportContract.View {

    /** The reason that asks for the original work's link. */
    static final int REPORT_TYPE_COPYRIGHT = 5;

    /**
     * Set by setReportParams before the view is built. Every read below checks it for null except
     * notifyResult, which is only reached after submit's own check.
     */
    private DPReportParams mParams;
    private RadioGroup mReasonGroup;
    private EditText mDescEdit;
    /**
     * True from the start of a request until either callback runs; a tap in between is ignored.
     */
    private boolean mSending;

    /**
     * Calls getFragment for a v4 support host and getFragment2 otherwise, so the caller must pass
     * the kind its host uses.
     */
    public static DPReportFragment build(boolean isV4Support) {
        DPReportFragment fragment = new DPReportFragment();
        if (isV4Support) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        return fragment;
    }

    public DPReportFragment setReportParams(DPReportParams params) {
        mParams = params;
        return this;
    }

    @Override
    public ReportPresenter bindPresenter() {
        return new ReportPresenter();
    }

    @Override
    public void showError() {
        ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_report_retry_tip));
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_report;
    }

    @Override
    public void initView(View rootView) {
        // Only a positive padding replaces the root's padding, and then left, right and bottom all
        // become 0.
        if (mParams != null && mParams.mReportTopPadding > 0) {
            rootView.setPadding(0, mParams.mReportTopPadding, 0, 0);
        }
        mReasonGroup = findById(R.id.ttdp_report_reasons);
        mDescEdit = findById(R.id.ttdp_report_desc);
        String[] reasons = getResources().getStringArray(R.array.ttdp_report_reasons);
        for (int i = 0; i < reasons.length; i++) {
            RadioButton button = new RadioButton(rootView.getContext());
            // The id is the 1-based position, e.g. the third reason gets id 3. Ids start at 1
            // because the group reports -1 when nothing is checked, which submit tests with
            // reportType <= 0.
            button.setId(i + 1);
            button.setText(reasons[i]);
            button.setTextColor(getResources().getColor(R.color.ttdp_white_color));
            mReasonGroup.addView(button);
        }
        mReasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Activity activity = getMyActivity();
                if (checkedId == REPORT_TYPE_COPYRIGHT && activity != null) {
                    new ReportOriginLinkGuideDialog(activity).show();
                }
            }
        });
        findById(R.id.ttdp_report_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        TextView submit = findById(R.id.ttdp_report_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with onClose in onDestroyView, so a listener sees one open and one close per
        // view.
        if (mParams != null && mParams.mListener != null) {
            mParams.mListener.onOpen(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mParams != null && mParams.mListener != null) {
            mParams.mListener.onClose(this);
        }
    }

    private void submit() {
        final int reportType = mReasonGroup.getCheckedRadioButtonId();
        // With no reason chosen only a tip shows; nothing is sent and the listener is not told.
        if (reportType <= 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_report_no_reason_tip));
            return;
        }
        // The order matters: the tip shows even while a request is out, and a missing params
        // object stops quietly.
        if (mSending || mParams == null) {
            return;
        }
        // Without a feed the report fails at once: the listener hears false, mSending stays false
        // and the page stays open.
        if (mParams.mFeed == null) {
            notifyResult(false, reportType);
            return;
        }
        mSending = true;
        // The description may be empty and is sent exactly as the edit text holds it.
        ApiManager.getInstance().report(mParams.mCategory, mParams.mFeed, reportType,
                mDescEdit.getText().toString(), new IApiCallback<BaseRsp<Object>>() {
                    @Override
                    public void onApiSuccess(BaseRsp<Object> data) {
                        // Cleared in both callbacks so the user can submit again after a failure;
                        // on success the page also closes.
                        mSending = false;
                        notifyResult(true, reportType);
                        close();
                    }

                    @Override
                    public void onApiFailure(int code, String msg, @Nullable BaseRsp<Object> data) {
                        mSending = false;
                        notifyResult(false, reportType);
                    }
                });
    }

    private void notifyResult(boolean result, int reportType) {
        // With no listener, no result map is built at all.
        if (mParams.mListener == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("report_type", reportType);
        map.put("position", mParams.mPosition);
        // group_id is left out when there is no feed, which is the case of the early failure in
        // submit.
        if (mParams.mFeed != null) {
            map.put("group_id", mParams.mFeed.getGroupId());
        }
        mParams.mListener.onDPReportResult(result, map);
    }

    /**
     * Leaves the page: closes the report activity, or takes the page out of its host's fragments.
     */
    private void close() {
        // The first case that matches wins: the report activity is finished before either fragment
        // kind is tried, and with no host at all nothing happens.
        if (getMyActivity() instanceof DPReportActivity) {
            finishActivity();
        } else if (mFragment != null && mFragment.getFragmentManager() != null) {
            // commitAllowingStateLoss lets the removal run even after the host's state has been
            // saved, where a plain commit would throw.
            mFragment.getFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        } else if (mFragmentApp != null && mFragmentApp.getFragmentManager() != null) {
            mFragmentApp.getFragmentManager().beginTransaction().remove(mFragmentApp).commitAllowingStateLoss();
        }
    }
}
