/*
 * One step of a FlowList: doIt does the work, and the first call to finish tells the list to run
 * the next step. Later calls to finish are ignored.
 */
package com.ss.union.game.sdk.common.util.flow;

public abstract class FlowItem {
    private FlowList flowList;
    private boolean finished = false;

    public void setFlowList(FlowList flowList) {
        this.flowList = flowList;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public void finish() {
        if (!finished) {
            finished = true;
            flowList.onItemFinished(this);
        }
    }

    public abstract void doIt();

}
