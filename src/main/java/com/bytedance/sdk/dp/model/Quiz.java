/*
 * A quiz with a list of option strings, the index of the right answer, a last-answer index and a
 * cap, all ints set to -1 at construction. isLegal checks the answer index against the option
 * list.
 */
package com.bytedance.sdk.dp.model;

import java.util.ArrayList;
import java.util.List;

public class Quiz {

    private List<String> mOptions;
    private int mAnswer;
    private int mLastAnswer;
    private int mCap;

    /**
     * -1 marks each int as not set; the option list starts empty, not null.
     */
    public Quiz() {
        mOptions = new ArrayList<>();
        mAnswer = -1;
        mLastAnswer = -1;
        mCap = -1;
    }

    public int getAnswer() {
        return mAnswer;
    }

    public int getCap() {
        return mCap;
    }

    public int getLastAnswer() {
        return mLastAnswer;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    /**
     * Legal only when options exist and the answer index is inside them: three options with answer
     * 2 passes, answer 3 or the default -1 fails.
     */
    public boolean isLegal() {
        return !mOptions.isEmpty() && mAnswer >= 0 && mAnswer < mOptions.size();
    }

    public void setAnswer(int answer) {
        mAnswer = answer;
    }

    public void setCap(int cap) {
        mCap = cap;
    }

    public void setLastAnswer(int lastAnswer) {
        mLastAnswer = lastAnswer;
    }

    /**
     * The list is stored as given, so isLegal needs it non-null.
     */
    public void setOptions(List<String> options) {
        mOptions = options;
    }
}
