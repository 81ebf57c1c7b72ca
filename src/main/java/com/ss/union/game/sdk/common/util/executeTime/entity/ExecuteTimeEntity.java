/*
 * Holds one timed span for a key: a start and an end timestamp, plus two parallel lists of pause
 * start and pause end timestamps whose i-th entries pair up into one excluded interval.
 */
package com.ss.union.game.sdk.common.util.executeTime.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应我们startTime、endTime、ignoreStartTime、ignoreEndTime的概念
 */
public class ExecuteTimeEntity {
    private long startTime;
    private long endTime;
    /**
     * Entries are appended in call order. InitTime.ignoreTime pairs the two lists by index, so
     * both lists must grow in step.
     */
    private List<Long> ignoreStartTimeList = new ArrayList<>();
    private List<Long> ignoreEndTimeList = new ArrayList<>();

    public long getEndTime() {
        return endTime;
    }

    public List<Long> getIgnoreEndTimeList() {
        return ignoreEndTimeList;
    }

    public List<Long> getIgnoreStartTimeList() {
        return ignoreStartTimeList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void insertIgnoreEndTime(long ignoreEndTime) {
        this.ignoreEndTimeList.add(ignoreEndTime);
    }

    public void insertIgnoreStartTime(long ignoreStartTime) {
        this.ignoreStartTimeList.add(ignoreStartTime);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
