/*
 * Plain mutable configuration for the news feed: a list of channels plus cover, font-size and
 * color groups and two int settings, each built with nested static beans. Nothing is parsed,
 * checked or derived here. Callers fill it through setters and addChannel, then read it back
 * through getters. The only logic lives in addChannel and in Channel, where the category-type
 * string is defaulted to "feed" and tested case-insensitively against the three CATE_TYPE
 * constants.
 */
package com.bytedance.sdk.dp.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCfg {

    /**
     * Category-type values that Channel keeps in categoryType; the isCate predicates compare them
     * with equalsIgnoreCase, so "FEED" or "Sv" match as well.
     */
    public static final String CATE_TYPE_FEED = "feed";
    public static final String CATE_TYPE_SV = "sv";
    public static final String CATE_TYPE_SV_DRAW = "sv_draw";

    /**
     * Null until addChannel or setChannelList runs, so getChannelList can return null on a fresh
     * instance.
     */
    private List<Channel> mChannelList;
    private Cover mCover;
    private FontSize mFontSize;
    /**
     * Int settings stored exactly as given with no range check; both stay 0 until set.
     */
    private int mIsNotach;
    private NewsColor mNewsColor;
    private int mOffsetDownward;

    /**
     * Appends to the current list, creating an ArrayList on first use, and silently ignores null.
     * Duplicates are kept in call order, so adding the same Channel twice lists it twice.
     */
    public void addChannel(Channel item) {
        if (item == null) {
            return;
        }

        // Lazy creation is what lets addChannel work before any setChannelList call, and again
        // after setChannelList(null).
        if (mChannelList == null) {
            mChannelList = new ArrayList<>();
        }

        mChannelList.add(item);
    }

    public List<Channel> getChannelList() {
        return mChannelList;
    }

    public Cover getCover() {
        return mCover;
    }

    public FontSize getFontSize() {
        return mFontSize;
    }

    public int getIsNotach() {
        return mIsNotach;
    }

    public NewsColor getNewsColor() {
        return mNewsColor;
    }

    public int getOffsetDownward() {
        return mOffsetDownward;
    }

    /**
     * Keeps the caller's list reference as it is, so later addChannel calls append into that same
     * list object and change it for the caller too.
     */
    public void setChannelList(List<Channel> channelList) {
        mChannelList = channelList;
    }

    public void setCover(Cover cover) {
        mCover = cover;
    }

    public void setFontSize(FontSize fontSize) {
        mFontSize = fontSize;
    }

    public void setIsNotach(int isNotach) {
        mIsNotach = isNotach;
    }

    public void setNewsColor(NewsColor newsColor) {
        mNewsColor = newsColor;
    }

    public void setOffsetDownward(int offsetDownward) {
        mOffsetDownward = offsetDownward;
    }

    /**
     * One channel entry: a display name, a category string and a category type that picks between
     * feed, sv and sv_draw handling via the isCate predicates.
     */
    public static class Channel {

        private String name;
        private String category;
        /**
         * Starts as "feed" so the two-argument constructor yields a news channel.
         */
        private String categoryType = CATE_TYPE_FEED;

        /**
         * A null or empty categoryType is replaced with "feed", so new Channel("a", "b", "")
         * reports getCategoryType() as "feed" and isCateNews() as true, while "sv" is kept and
         * makes isCateSV() true.
         */
        public Channel(String name, String category, String categoryType) {
            this.name = name;
            this.category = category;
            this.categoryType = categoryType;
            if (TextUtils.isEmpty(categoryType)) {
                this.categoryType = CATE_TYPE_FEED;
            }
        }

        /**
         * Leaves categoryType at its "feed" default.
         */
        public Channel(String name, String category) {
            this.name = name;
            this.category = category;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryType() {
            return categoryType;
        }

        public String getName() {
            return name;
        }

        /**
         * Needs an exact case-insensitive match with "sv_draw"; a value of "sv" does not count.
         */
        public boolean isCateDraw() {
            return CATE_TYPE_SV_DRAW.equalsIgnoreCase(categoryType);
        }

        /**
         * Treats null or empty as news as well, because setCategoryType stores any value without
         * the constructor's defaulting and could leave categoryType empty.
         */
        public boolean isCateNews() {
            return TextUtils.isEmpty(categoryType) || CATE_TYPE_FEED.equalsIgnoreCase(categoryType);
        }

        /**
         * Whole-string comparison, so "sv_draw" returns false here and only isCateDraw is true for
         * it.
         */
        public boolean isCateSV() {
            return CATE_TYPE_SV.equalsIgnoreCase(categoryType);
        }

        public void setCategory(String category) {
            this.category = category;
        }

        /**
         * No defaulting happens here, unlike the three-argument constructor; an unknown value
         * makes all three isCate predicates false.
         */
        public void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Cover settings: three ints that stay 0 until set and one fill color kept as an unparsed
     * string.
     */
    public static class Cover {

        private int mFeedSinglePt;
        private String mShortVideoSingleFillColor;
        private int mShortVideoSinglePt;
        private int mShortVideoSingleStyle;

        public int getFeedSinglePt() {
            return mFeedSinglePt;
        }

        public String getShortVideoSingleFillColor() {
            return mShortVideoSingleFillColor;
        }

        public int getShortVideoSinglePt() {
            return mShortVideoSinglePt;
        }

        public int getShortVideoSingleStyle() {
            return mShortVideoSingleStyle;
        }

        public void setFeedSinglePt(int feedSinglePt) {
            mFeedSinglePt = feedSinglePt;
        }

        public void setShortVideoSingleFillColor(String shortVideoSingleFillColor) {
            mShortVideoSingleFillColor = shortVideoSingleFillColor;
        }

        public void setShortVideoSinglePt(int shortVideoSinglePt) {
            mShortVideoSinglePt = shortVideoSinglePt;
        }

        public void setShortVideoSingleStyle(int shortVideoSingleStyle) {
            mShortVideoSingleStyle = shortVideoSingleStyle;
        }
    }

    /**
     * Font sizes for feed, image-mode and Suduku views, held as plain ints with no unit conversion
     * or range check; any size not set reads as 0.
     */
    public static class FontSize {

        private int mFeedImageModeAuthorName;
        private int mFeedImageModeMusic;
        private int mFeedImageModeRingtone;
        private int mFeedImageModeTitle;
        private int mFeedSingleComment;
        private int mFeedSingleSource;
        private int mFeedSingleTitle;
        private int mSudukuAuthorName;
        private int mSudukuTitle;

        public int getFeedImageModeAuthorName() {
            return mFeedImageModeAuthorName;
        }

        public int getFeedImageModeMusic() {
            return mFeedImageModeMusic;
        }

        public int getFeedImageModeRingtone() {
            return mFeedImageModeRingtone;
        }

        public int getFeedImageModeTitle() {
            return mFeedImageModeTitle;
        }

        public int getFeedSingleComment() {
            return mFeedSingleComment;
        }

        public int getFeedSingleSource() {
            return mFeedSingleSource;
        }

        public int getFeedSingleTitle() {
            return mFeedSingleTitle;
        }

        public int getSudukuAuthorName() {
            return mSudukuAuthorName;
        }

        public int getSudukuTitle() {
            return mSudukuTitle;
        }

        public void setFeedImageModeAuthorName(int feedImageModeAuthorName) {
            mFeedImageModeAuthorName = feedImageModeAuthorName;
        }

        public void setFeedImageModeMusic(int feedImageModeMusic) {
            mFeedImageModeMusic = feedImageModeMusic;
        }

        public void setFeedImageModeRingtone(int feedImageModeRingtone) {
            mFeedImageModeRingtone = feedImageModeRingtone;
        }

        public void setFeedImageModeTitle(int feedImageModeTitle) {
            mFeedImageModeTitle = feedImageModeTitle;
        }

        public void setFeedSingleComment(int feedSingleComment) {
            mFeedSingleComment = feedSingleComment;
        }

        public void setFeedSingleSource(int feedSingleSource) {
            mFeedSingleSource = feedSingleSource;
        }

        public void setFeedSingleTitle(int feedSingleTitle) {
            mFeedSingleTitle = feedSingleTitle;
        }

        public void setSudukuAuthorName(int sudukuAuthorName) {
            mSudukuAuthorName = sudukuAuthorName;
        }

        public void setSudukuTitle(int sudukuTitle) {
            mSudukuTitle = sudukuTitle;
        }
    }

    /**
     * Color values for feed text, top-category highlight and underline, loading and various
     * notices, all kept as raw strings with no parsing or format check; each is null until set.
     */
    public static class NewsColor {

        private String cancelFoldBack;
        private String cancelFoldNotice;
        private String connectFailBack;
        private String connectFailNotice;
        private String feedSingleComment;
        private String feedSingleSource;
        private String feedSingleTitle;
        private String feedStickTextColor;
        private String freshBack;
        private String freshNotice;
        private String loading;
        private String topCateHighlight;
        private String topCateUnderline;

        public String getCancelFoldBack() {
            return cancelFoldBack;
        }

        public String getCancelFoldNotice() {
            return cancelFoldNotice;
        }

        public String getConnectFailBack() {
            return connectFailBack;
        }

        public String getConnectFailNotice() {
            return connectFailNotice;
        }

        public String getFeedSingleComment() {
            return feedSingleComment;
        }

        public String getFeedSingleSource() {
            return feedSingleSource;
        }

        public String getFeedSingleTitle() {
            return feedSingleTitle;
        }

        public String getFeedStickTextColor() {
            return feedStickTextColor;
        }

        public String getFreshBack() {
            return freshBack;
        }

        public String getFreshNotice() {
            return freshNotice;
        }

        public String getLoading() {
            return loading;
        }

        public String getTopCateHighlight() {
            return topCateHighlight;
        }

        public String getTopCateUnderline() {
            return topCateUnderline;
        }

        public void setCancelFoldBack(String cancelFoldBack) {
            this.cancelFoldBack = cancelFoldBack;
        }

        public void setCancelFoldNotice(String cancelFoldNotice) {
            this.cancelFoldNotice = cancelFoldNotice;
        }

        public void setConnectFailBack(String connectFailBack) {
            this.connectFailBack = connectFailBack;
        }

        public void setConnectFailNotice(String connectFailNotice) {
            this.connectFailNotice = connectFailNotice;
        }

        public void setFeedSingleComment(String feedSingleComment) {
            this.feedSingleComment = feedSingleComment;
        }

        public void setFeedSingleSource(String feedSingleSource) {
            this.feedSingleSource = feedSingleSource;
        }

        public void setFeedSingleTitle(String feedSingleTitle) {
            this.feedSingleTitle = feedSingleTitle;
        }

        public void setFeedStickTextColor(String feedStickTextColor) {
            this.feedStickTextColor = feedStickTextColor;
        }

        public void setFreshBack(String freshBack) {
            this.freshBack = freshBack;
        }

        public void setFreshNotice(String freshNotice) {
            this.freshNotice = freshNotice;
        }

        public void setLoading(String loading) {
            this.loading = loading;
        }

        public void setTopCateHighlight(String topCateHighlight) {
            this.topCateHighlight = topCateHighlight;
        }

        public void setTopCateUnderline(String topCateUnderline) {
            this.topCateUnderline = topCateUnderline;
        }
    }
}
