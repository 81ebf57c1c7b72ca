/*
 * Measures named startup phases in wall-clock milliseconds, keyed by string, and sums them into
 * total, ignored and real durations. start and end stamp a phase's span, and ignoreStart and
 * ignoreEnd add paused intervals inside it. All of these share one HashMap owned by the instance
 * that getInstance returns. start must come before end, and each ignoreStart before its ignoreEnd,
 * because end and ignoreEnd only log and return for a key they have never seen. Problems go to the
 * optional logger set by setLogger and are never thrown.
 */
package com.ss.union.game.sdk.common.util.executeTime.impl;

import com.ss.union.game.sdk.common.util.executeTime.entity.ExecuteTimeEntity;
import com.ss.union.game.sdk.common.util.executeTime.in.IExecutorTime;
import com.ss.union.game.sdk.common.util.executeTime.in.IExecutorTimeLogger;
import com.ss.union.game.sdk.common.util.executeTime.in.IRecorder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InitTime implements IExecutorTime, IRecorder {
    public static final String INIT_TIME_TAG = "CoreInit";
    /**
     * Holds one entity per key. Calling start again for the same key overwrites its startTime but
     * keeps any pause intervals already recorded.
     */
    private Map<String, ExecuteTimeEntity> entities = new HashMap<>();
    private IExecutorTimeLogger logger;

    private long currentTime() {
        return System.currentTimeMillis();
    }

    public static InitTime getInstance() {
        return InstanceHolder.instance;
    }

    //获取到sdk初始化过程中的忽略时长
    public long currentInitIgnoreTime() {
        // Sums ignoreTime over every key. A key whose pause lists are unbalanced adds 0 rather
        // than its completed pauses.
        long tempIgnoreTime = 0;
        Iterator<Map.Entry<String, ExecuteTimeEntity>> executeTimes = entities.entrySet().iterator();
        while (executeTimes.hasNext()) {
            Map.Entry<String, ExecuteTimeEntity> executeTimeEntity = executeTimes.next();
            tempIgnoreTime += ignoreTime(executeTimeEntity.getKey());
        }
        return tempIgnoreTime;
    }

    //获取到sdk初始化过程中的实际时长
    public long currentInitRealTime() {
        // Example: phases totalling 500 ms with 120 ms paused give 380 ms.
        return currentInitTotalTime() - currentInitIgnoreTime();
    }

    //获取到sdk初始化过程的总时长(等于实际时长+忽略时长)
    public long currentInitTotalTime() {
        // A key that was started but not yet ended contributes 0 minus its startTime, which is a
        // large negative value. Call end for every started key before reading this.
        long tempTotalTime = 0;
        Iterator<Map.Entry<String, ExecuteTimeEntity>> executeTimes = entities.entrySet().iterator();
        while (executeTimes.hasNext()) {
            Map.Entry<String, ExecuteTimeEntity> executeTimeEntity = executeTimes.next();
            tempTotalTime += totalTime(executeTimeEntity.getKey());
        }
        return tempTotalTime;
    }

    @Override
    public void end(String key) {
        ExecuteTimeEntity executeTimeEntity = entities.get(key);
        // end without a prior start or ignoreStart has no entity to stamp, so it only logs.
        if (executeTimeEntity == null) {
            logMessage(key + "---end invoke error,please check...");
            return;
        }
        executeTimeEntity.setEndTime(currentTime());
    }

    @Override
    public void ignoreEnd(String key) {
        ExecuteTimeEntity executeTimeEntity = entities.get(key);
        if (executeTimeEntity == null) {
            logMessage(key + "---ignoreEnd invoke error,please check...");
            return;
        }
        // The end time is appended before the size check. An unmatched ignoreEnd therefore still
        // lengthens the list, the mismatch persists, and ignoreTime returns 0 for this key.
        executeTimeEntity.insertIgnoreEndTime(currentTime());
        List<Long> ignoreStartTime = executeTimeEntity.getIgnoreStartTimeList();
        List<Long> ignoreEndTime = executeTimeEntity.getIgnoreEndTimeList();
        if (ignoreStartTime.size() != ignoreEndTime.size()) {
            logMessage(key + "---ignoreEnd invoke error，ignoreStartTime、ignoreEndTime come in pairs..");
        }
    }

    @Override
    public void ignoreStart(String key) {
        ExecuteTimeEntity executeTime = entities.get(key);
        if (executeTime == null) {
            // ignoreStart may create the entity, in which case startTime stays 0 until start is
            // called.
            executeTime = new ExecuteTimeEntity();
        }
        executeTime.insertIgnoreStartTime(currentTime());
        entities.put(key, executeTime);
    }

    @Override
    public long ignoreTime(String key) {
        ExecuteTimeEntity executeTimeEntity = entities.get(key);
        if (executeTimeEntity == null) {
            logMessage(key + "---ignoreTime is 0" + "...");
            return 0;
        }
        List<Long> ignoreStartTime = executeTimeEntity.getIgnoreStartTimeList();
        List<Long> ignoreEndTime = executeTimeEntity.getIgnoreEndTimeList();
        if (ignoreStartTime.size() != ignoreEndTime.size()) {
            logMessage(key + "---ignoreEnd invoke error，ignoreStartTime、ignoreEndTime come in pairs..");
            return 0;
        }
        long tempIgnoreTime = 0;
        // Example: starts [100, 300] and ends [150, 340] give (150-100) + (340-300) = 90.
        for (int i = 0; i < ignoreStartTime.size(); i++) {
            long start = ignoreStartTime.get(i);
            long end = ignoreEndTime.get(i);
            tempIgnoreTime = tempIgnoreTime + (end - start);
        }
        return tempIgnoreTime;
    }

    @Override
    public long realTime(String key) {
        // The result is negative when pauses exceed the span; for example, total 50 and ignored 80
        // give -30, which is logged but still returned.
        long realTime = totalTime(key) - ignoreTime(key);
        if (realTime < 0) {
            logMessage(key + "---realTime invoke error,please check...");
        }
        return realTime;
    }

    private void logMessage(String message) {
        if (this.logger != null) {
            this.logger.log(message);
        }
    }

    public void setLogger(IExecutorTimeLogger logger) {
        this.logger = logger;
    }

    @Override
    public void start(String key) {
        ExecuteTimeEntity executeTime = entities.get(key);
        if (executeTime == null) {
            executeTime = new ExecuteTimeEntity();
        }
        executeTime.setStartTime(currentTime());
        entities.put(key, executeTime);
    }

    @Override
    public long totalTime(String key) {
        ExecuteTimeEntity executeTime = entities.get(key);
        if (executeTime == null) {
            logMessage(key + "---totalTime invoke error,please check...");
            return 0;
        }
        // Before end is called, endTime is still 0, so this difference is negative.
        return executeTime.getEndTime() - executeTime.getStartTime();
    }

    private InitTime() {
    }

    /**
     * The nested holder creates the single instance when the holder class is first initialised, on
     * first use of getInstance.
     */
    public static class InstanceHolder {
        public static InitTime instance = new InitTime();

        private InstanceHolder() {
        }
    }

}
