/*
 * A report entry that pairs an int type code with a description string; both are set by the
 * constructor and can be changed later through setters.
 */
package com.bytedance.sdk.dp.model;

public class ReportModel {

    private int mReportType;
    private String mReportDesc;

    public ReportModel(int reportType, String reportDesc) {
        this.mReportType = reportType;
        this.mReportDesc = reportDesc;
    }

    public String getReportDesc() {
        return mReportDesc;
    }

    public int getReportType() {
        return mReportType;
    }

    public void setReportDesc(String reportDesc) {
        mReportDesc = reportDesc;
    }

    public void setReportType(int reportType) {
        mReportType = reportType;
    }

}
