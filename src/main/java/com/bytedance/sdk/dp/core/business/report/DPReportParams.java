/*
 * Holds one report request, built by chaining setters on obtain(); the report page reads its
 * public fields directly. Unset fields keep Java defaults: no top padding, position 0, and null
 * category, feed, source and listener, which the page treats as no feed and no listener.
 */
package com.bytedance.sdk.dp.core.business.report;

import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * What the report page reports (the feed of a category at a position of its list), where the
 * report comes from and who hears of it.
 */
public class DPReportParams {

    /**
     * Told when the report page opens and closes, and of the report's result.
     */
    public interface IDPReportCallback {
        /**
         * Called from the page's onViewCreated, with the page itself as the argument.
         */
        void onOpen(FragProxy fragProxy);

        void onClose(FragProxy fragProxy);

        /**
         * result is true only after the server accepted the report. map holds report_type,
         * position and, when there is a feed, group_id.
         */
        void onDPReportResult(boolean result, Map<String, Object> map);
    }

    public int mReportTopPadding;
    public int mPosition;
    public String mCategory;
    public Feed mFeed;
    public String mSource;
    public IDPReportCallback mListener;

    /**
     * Private so that params are only made through obtain().
     */
    private DPReportParams() {
    }

    public static DPReportParams obtain() {
        return new DPReportParams();
    }

    public DPReportParams reportTopPadding(int reportTopPadding) {
        mReportTopPadding = reportTopPadding;
        return this;
    }

    public DPReportParams position(int position) {
        mPosition = position;
        return this;
    }

    public DPReportParams category(String category) {
        mCategory = category;
        return this;
    }

    public DPReportParams feed(Feed feed) {
        mFeed = feed;
        return this;
    }

    public DPReportParams source(String source) {
        mSource = source;
        return this;
    }

    public DPReportParams reportListener(IDPReportCallback listener) {
        mListener = listener;
        return this;
    }
}
