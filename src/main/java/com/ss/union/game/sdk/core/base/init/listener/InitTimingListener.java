/*
 * Times each init step by its toString name with InitTime. Timing starts when a step starts; when
 * the step finishes, the listener ends its timing and logs real, ignored and total time. When the
 * whole flow finishes, it logs the overall times and passes the AppLog ids to
 * SDKInitController.onInitFinish.
 */
package com.ss.union.game.sdk.core.base.init.listener;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.executeTime.impl.InitTime;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;

public class InitTimingListener extends FlowList.FlowListenerAdapter {

    @Override
    public void onItemStart(FlowItem item) {
        InitTime.getInstance().start(item.toString());
    }

    /**
     * Chooses the unit by size. Under 1000 gives milliseconds, for example "850ms". Under 60 whole
     * seconds gives seconds, for example 2500 gives "2.5s" and 59999 gives "59.999s". Otherwise it
     * gives minutes, for example 60000 gives "1.0m" and 90000 gives "1.5m".
     */
    private static String formatDuration(long duration) {
        if (duration < 1000) {
            return duration + "ms（毫秒）";
        } else if (duration / 1000 < 60) {
            return (duration / 1000.0f) + "s（秒）";
        } else {
            return (duration / 60000.0f) + "m (分钟)";
        }
    }

    @Override
    public void onItemFinish(FlowItem item) {
        InitTime.getInstance().end(item.toString());
        long totalTime = InitTime.getInstance().totalTime(item.toString());
        long ignoreTime = InitTime.getInstance().ignoreTime(item.toString());
        long realTime = InitTime.getInstance().realTime(item.toString());
        LogUtils.log("LG_Init（初始化模块）", item + "模块初始化完成---realTime:" + formatDuration(realTime) + "---ignoreTime=" + formatDuration(ignoreTime) + "---totalTime=" + formatDuration(totalTime));
    }

    @Override
    public void onFinish() {
        long totalTime = InitTime.getInstance().currentInitTotalTime();
        long ignoreTime = InitTime.getInstance().currentInitIgnoreTime();
        long realTime = InitTime.getInstance().currentInitRealTime();
        LogUtils.log("LG_Init（初始化模块）", "初始化完成---SDK真正初始化时间:" + formatDuration(realTime) + "---ignoreTime=" + formatDuration(ignoreTime) + "---totalTime=" + formatDuration(totalTime));
        // The device id, install id, ssid and user unique id are read from AppLog when the flow
        // finishes and handed to the controller.
        SDKInitController.onInitFinish(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), AppLog.getUserUniqueID());
    }
}
