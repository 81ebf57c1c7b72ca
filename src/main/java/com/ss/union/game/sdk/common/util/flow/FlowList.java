/*
 * Runs steps one after another. then queues items, start runs the first one, and each item's
 * finish triggers the next, until the queue is empty and onFinish fires. The listener from
 * register is told about the start, each item's start and finish, and the end. Items are removed
 * as they run and isRunning never returns to false, so a list runs once and a second start does
 * nothing.
 */
package com.ss.union.game.sdk.common.util.flow;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 同步流程链
 */
public class FlowList {
    private List<FlowItem> items = new LinkedList<>();
    private IFlowListener listener;
    private boolean isRunning = false;

    private void runNext() {
        boolean emptyItems = items.size() <= 0;
        if (!emptyItems) {
            // The item is removed before doIt runs, so a doIt that calls finish immediately runs
            // the next step recursively inside this call.
            FlowItem item = items.remove(0);
            LogUtils.log("LG_LOGGER Core_Common_FlowList", "Flow Next " + item.toString());
            if (listener != null) {
                listener.onItemStart(item);
            }
            item.doIt();
        } else {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public FlowList register(IFlowListener flowListener) {
        listener = flowListener;
        return this;
    }

    public void start() {
        if (!isRunning) {
            isRunning = true;
            if (listener != null) {
                listener.onStart();
            }
            runNext();
        }
    }

    /**
     * Items added while the list is running join the queue and run if they arrive before it
     * empties. Items added after onFinish are never run.
     */
    public FlowList then(FlowItem flowItem) {
        if (flowItem != null) {
            flowItem.setFlowList(this);
            items.add(flowItem);
        }
        return this;
    }

    public void onItemFinished(FlowItem item) {
        if (listener != null) {
            listener.onItemFinish(item);
        }
        runNext();
    }

    public interface IFlowListener {
        void onStart();

        void onItemStart(FlowItem flowItem);

        void onItemFinish(FlowItem flowItem);

        void onFinish();
    }

    public static abstract class FlowListenerAdapter implements IFlowListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onItemStart(FlowItem flowItem) {

        }

        @Override
        public void onItemFinish(FlowItem flowItem) {

        }

        @Override
        public void onFinish() {

        }
    }
}
