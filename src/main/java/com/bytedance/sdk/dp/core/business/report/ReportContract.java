/*
 * Declares empty View and Presenter contracts for the report screen, tying the presenter to this
 * View type.
 */
package com.bytedance.sdk.dp.core.business.report;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

public interface ReportContract {
    interface View extends BaseContract.BaseView {
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
    }
}
