/*
 * Base for one task in an AsyncFlowList: a subclass does its work in doIt and reports once through
 * finishSuccess or finishFailure. The finished flag makes only the first report count. Reporting
 * needs the list that AsyncFlowList.async sets through setFlowList.
 */
package com.ss.union.game.sdk.common.util.flow;

public abstract class AsyncFlowItem {
    private AsyncFlowList flowList;
    private boolean finished = false;
    private boolean succeeded = false;

    public void setFlowList(AsyncFlowList flowList) {
        this.flowList = flowList;
    }

    public void finishFailure() {
        if (!finished) {
            finished = true;
            succeeded = false;
            flowList.onItemFailure(this);
        }
    }

    public void finishSuccess() {
        if (!finished) {
            finished = true;
            succeeded = true;
            flowList.onItemSuccess(this);
        }
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public abstract void doIt();


}
