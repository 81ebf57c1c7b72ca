/*
 * Presenter for the report screen that adds nothing to the base presenter.
 */
package com.bytedance.sdk.dp.core.business.report;

import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;

public class ReportPresenter extends PresenterAbstract<ReportContract.View> implements ReportContract.Presenter {
}
