/*
 * Holds a one-question survey as plain state filled in by whoever parses it; isLegal decides
 * whether it may be shown, and the answer field records the picked option.
 */
package com.bytedance.sdk.dp.model;

import android.text.TextUtils;

import java.util.List;

/**
 * A one-question survey shown on a video: the question, its options and the option the user
 * picked (-1 while none is).
 */
public class FeedSurvey {

    private String mQuestion;
    private List<String> mOptions;
    /**
     * Starts at -1 so an unanswered survey is told apart from one answered with the first option,
     * index 0.
     */
    private int mAnswer = -1;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        mQuestion = question;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        mOptions = options;
    }

    public int getAnswer() {
        return mAnswer;
    }

    public void setAnswer(int answer) {
        mAnswer = answer;
    }

    /**
     * A survey can be shown only with a question and at least one option.
     */
    public boolean isLegal() {
        // A null or empty question, a null list or an empty list each make it illegal; null
        // entries inside the list are not checked.
        return !TextUtils.isEmpty(mQuestion) && mOptions != null && !mOptions.isEmpty();
    }
}
