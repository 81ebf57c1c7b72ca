/*
 * Holds one feed item as a plain bag of fields, each with a getter and a setter. No setter checks
 * or copies its value, and getters hand back the stored objects themselves. The cell type decides
 * which isType4 test is true and how the rest is read. A video card keeps its videos as nested
 * Feeds, an ad slot may carry three nested interstitial Feeds, and a playable item carries a
 * rendition list and model JSON that DPVodManager reads to preload. getRealCoverUrl folds the
 * cover sources into one picture address.
 */
package com.bytedance.sdk.dp.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * One item of a content feed as the server sends it: a news article, a short video, a video card,
 * an ad slot, a live room or a drama episode (told apart by the cell type). The parser fills it
 * through the setters and keeps the JSON it came from in original.
 */
public class Feed {

    /**
     * Values compared by the isType4 tests; any other value makes all six tests false. The news
     * value is 0, the int default, so a Feed whose cell type was never set reads as news.
     */
    public static final int CELL_TYPE_NEWS = 0;
    public static final int CELL_TYPE_VIDEO = 49;
    public static final int CELL_TYPE_VIDEO_CARD = 1871;
    public static final int CELL_TYPE_AD = 1872;
    public static final int CELL_TYPE_LIVE = 1873;
    public static final int CELL_TYPE_DRAMA = 1874;

    /**
     * Text fields stay null until set; the setters store null or empty text exactly as given.
     */
    private String mTitle;
    private String mAbstract;
    private String mSource;
    private String mArticleUrl;
    private String mCommentUrl;
    private String mCategoryName;
    private String mExtra;
    private String mReqId;
    private String mFromUserId;
    private int mFromUserType;
    private String mLiveEnterFromMerge;
    private String mLiveEnterMethod;
    private String mAdMeta;
    private String mVideoId;
    private String mVideoPoster;
    /**
     * Ids and times start at 0 until set. Their units come from the server and are not checked
     * here.
     */
    private long mGroupId;
    private long mItemId;
    private long mBehotTime;
    private long mPublishTime;
    private long mVideoSize;
    /**
     * Counters and codes start at 0 and are stored exactly as set. A negative value passes through
     * unchanged.
     */
    private int mCategory;
    private int mCellType;
    private int mContentType;
    private int mCoverMode;
    private int mCommentCount;
    private int mDiggCount;
    private int mShareCount;
    private int mGroupSource;
    private int mPlatformSource;
    private int mRootGidPage;
    private int mVideoDuration;
    private int mVideoWatchCount;
    /**
     * Plain flags that start false. isHasVideo returns its stored flag and never looks at mVideo,
     * so the two can disagree.
     */
    private boolean mHasVideo;
    private boolean mStick;
    private boolean mStickProtect;
    private boolean mMix;
    private boolean mDelete;
    private boolean mLike;
    private boolean mFavor;
    private boolean mHasClickLike;
    private boolean mHasRead;
    private boolean mHasShowArticleTip;
    private boolean mSplit;
    private boolean mApiData;
    private boolean mApiStream;
    private boolean mPreloadVideo;
    private boolean mOnlinePreload;
    private boolean mCachedVideo;
    /**
     * Boxed so it has three states: null until set, then true or false. A caller that unboxes it
     * must handle null first.
     */
    private Boolean mAdShakeCoverShow;
    private UserInfo mUserInfo;
    /**
     * Only the first entry of this list is considered by getRealCoverUrl.
     */
    private List<Image> mCoverImages;
    /**
     * DPVodManager.getPlayUrl searches this rendition list. When no entry has an address, preload
     * falls back to the JSON in mVideoModel.
     */
    private Video mVideo;
    private VideoM mVideoModel;
    private Music mMusic;
    private Ringtone mRingtone;
    private Quiz mQuiz;
    private FeedSurvey mFeedSurvey;
    private AwemeMixInfo mAwemeMixInfo;
    private Location mLocation;
    private List<FilterWord> mFilterWords;
    /**
     * Nested items of this same class, so each entry has its own cell type, video and covers.
     */
    private List<Feed> mInnerData;
    /**
     * Raw JSON kept as received; nothing here parses it.
     */
    private JSONObject mLiveRoom;
    private JSONObject mOriginal;
    /**
     * Nested Feeds of this same class; each starts null and is read on its own.
     */
    private Feed mAdDataHalfScreenInterstitial;
    private Feed mAdDataFullScreenInterstitial;
    private Feed mAdDataInterstitialPost;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String value) {
        mTitle = value;
    }

    public String getAbstract() {
        return mAbstract;
    }

    public void setAbstract(String value) {
        mAbstract = value;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String value) {
        mSource = value;
    }

    public String getArticleUrl() {
        return mArticleUrl;
    }

    public void setArticleUrl(String value) {
        mArticleUrl = value;
    }

    public String getCommentUrl() {
        return mCommentUrl;
    }

    public void setCommentUrl(String value) {
        mCommentUrl = value;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String value) {
        mCategoryName = value;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String value) {
        mExtra = value;
    }

    public String getReqId() {
        return mReqId;
    }

    public void setReqId(String value) {
        mReqId = value;
    }

    public String getFromUserId() {
        return mFromUserId;
    }

    public void setFromUserId(String value) {
        mFromUserId = value;
    }

    public int getFromUserType() {
        return mFromUserType;
    }

    public void setFromUserType(int value) {
        mFromUserType = value;
    }

    public String getLiveEnterFromMerge() {
        return mLiveEnterFromMerge;
    }

    public void setLiveEnterFromMerge(String value) {
        mLiveEnterFromMerge = value;
    }

    public String getLiveEnterMethod() {
        return mLiveEnterMethod;
    }

    public void setLiveEnterMethod(String value) {
        mLiveEnterMethod = value;
    }

    public String getAdMeta() {
        return mAdMeta;
    }

    public void setAdMeta(String value) {
        mAdMeta = value;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String value) {
        mVideoId = value;
    }

    public String getVideoPoster() {
        return mVideoPoster;
    }

    public void setVideoPoster(String value) {
        mVideoPoster = value;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long value) {
        mGroupId = value;
    }

    public long getItemId() {
        return mItemId;
    }

    public void setItemId(long value) {
        mItemId = value;
    }

    public long getBehotTime() {
        return mBehotTime;
    }

    public void setBehotTime(long value) {
        mBehotTime = value;
    }

    public long getPublishTime() {
        return mPublishTime;
    }

    public void setPublishTime(long value) {
        mPublishTime = value;
    }

    public long getVideoSize() {
        return mVideoSize;
    }

    public void setVideoSize(long value) {
        mVideoSize = value;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int value) {
        mCategory = value;
    }

    public int getCellType() {
        return mCellType;
    }

    public void setCellType(int value) {
        mCellType = value;
    }

    public int getContentType() {
        return mContentType;
    }

    public void setContentType(int value) {
        mContentType = value;
    }

    public int getCoverMode() {
        return mCoverMode;
    }

    public void setCoverMode(int value) {
        mCoverMode = value;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int value) {
        mCommentCount = value;
    }

    public int getDiggCount() {
        return mDiggCount;
    }

    public void setDiggCount(int value) {
        mDiggCount = value;
    }

    public int getShareCount() {
        return mShareCount;
    }

    public void setShareCount(int value) {
        mShareCount = value;
    }

    public int getGroupSource() {
        return mGroupSource;
    }

    public void setGroupSource(int value) {
        mGroupSource = value;
    }

    public int getPlatformSource() {
        return mPlatformSource;
    }

    public void setPlatformSource(int value) {
        mPlatformSource = value;
    }

    public int getRootGidPage() {
        return mRootGidPage;
    }

    public void setRootGidPage(int value) {
        mRootGidPage = value;
    }

    public int getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(int value) {
        mVideoDuration = value;
    }

    public int getVideoWatchCount() {
        return mVideoWatchCount;
    }

    public void setVideoWatchCount(int value) {
        mVideoWatchCount = value;
    }

    public boolean isHasVideo() {
        return mHasVideo;
    }

    public void setHasVideo(boolean value) {
        mHasVideo = value;
    }

    public boolean isStick() {
        return mStick;
    }

    public void setStick(boolean value) {
        mStick = value;
    }

    public boolean isStickProtect() {
        return mStickProtect;
    }

    public void setStickProtect(boolean value) {
        mStickProtect = value;
    }

    public boolean isMix() {
        return mMix;
    }

    public void setMix(boolean value) {
        mMix = value;
    }

    public boolean isDelete() {
        return mDelete;
    }

    public void setDelete(boolean value) {
        mDelete = value;
    }

    public boolean isLike() {
        return mLike;
    }

    public void setLike(boolean value) {
        mLike = value;
    }

    public boolean isFavor() {
        return mFavor;
    }

    public void setFavor(boolean value) {
        mFavor = value;
    }

    public boolean isHasClickLike() {
        return mHasClickLike;
    }

    public void setHasClickLike(boolean value) {
        mHasClickLike = value;
    }

    public boolean isHasRead() {
        return mHasRead;
    }

    public void setHasRead(boolean value) {
        mHasRead = value;
    }

    public boolean isHasShowArticleTip() {
        return mHasShowArticleTip;
    }

    public void setHasShowArticleTip(boolean value) {
        mHasShowArticleTip = value;
    }

    public boolean isSplit() {
        return mSplit;
    }

    public void setSplit(boolean value) {
        mSplit = value;
    }

    public boolean isApiData() {
        return mApiData;
    }

    public void setApiData(boolean value) {
        mApiData = value;
    }

    public boolean isApiStream() {
        return mApiStream;
    }

    public void setApiStream(boolean value) {
        mApiStream = value;
    }

    public boolean isPreloadVideo() {
        return mPreloadVideo;
    }

    public void setPreloadVideo(boolean value) {
        mPreloadVideo = value;
    }

    public boolean isOnlinePreload() {
        return mOnlinePreload;
    }

    public void setOnlinePreload(boolean value) {
        mOnlinePreload = value;
    }

    public boolean isCachedVideo() {
        return mCachedVideo;
    }

    public void setCachedVideo(boolean value) {
        mCachedVideo = value;
    }

    public Boolean getAdShakeCoverShow() {
        return mAdShakeCoverShow;
    }

    public void setAdShakeCoverShow(Boolean value) {
        mAdShakeCoverShow = value;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo value) {
        mUserInfo = value;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this Feed.
     */
    public List<Image> getCoverImages() {
        return mCoverImages;
    }

    public void setCoverImages(List<Image> value) {
        mCoverImages = value;
    }

    /**
     * May be null; DPVodManager.getPlayUrl accepts null and then returns null.
     */
    public Video getVideo() {
        return mVideo;
    }

    public void setVideo(Video value) {
        mVideo = value;
    }

    /**
     * DPVodManager.convert2VM throws when this or its original JSON is null, so check both before
     * converting it.
     */
    public VideoM getVideoModel() {
        return mVideoModel;
    }

    public void setVideoModel(VideoM value) {
        mVideoModel = value;
    }

    public Music getMusic() {
        return mMusic;
    }

    public void setMusic(Music value) {
        mMusic = value;
    }

    public Ringtone getRingtone() {
        return mRingtone;
    }

    public void setRingtone(Ringtone value) {
        mRingtone = value;
    }

    public Quiz getQuiz() {
        return mQuiz;
    }

    public void setQuiz(Quiz value) {
        mQuiz = value;
    }

    public FeedSurvey getFeedSurvey() {
        return mFeedSurvey;
    }

    public void setFeedSurvey(FeedSurvey value) {
        mFeedSurvey = value;
    }

    public AwemeMixInfo getAwemeMixInfo() {
        return mAwemeMixInfo;
    }

    public void setAwemeMixInfo(AwemeMixInfo value) {
        mAwemeMixInfo = value;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location value) {
        mLocation = value;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }

    public void setFilterWords(List<FilterWord> value) {
        mFilterWords = value;
    }

    /**
     * The videos a video card cell holds.
     */
    public List<Feed> getInnerData() {
        // Returns the stored list itself; it is null for every cell whose inner data was never
        // set.
        return mInnerData;
    }

    public void setInnerData(List<Feed> value) {
        mInnerData = value;
    }

    public JSONObject getLiveRoom() {
        return mLiveRoom;
    }

    public void setLiveRoom(JSONObject value) {
        mLiveRoom = value;
    }

    /**
     * Returns the stored JSONObject itself, so edits by a caller are seen by every later reader.
     */
    public JSONObject getOriginal() {
        return mOriginal;
    }

    public void setOriginal(JSONObject value) {
        mOriginal = value;
    }

    public Feed getAdDataHalfScreenInterstitial() {
        return mAdDataHalfScreenInterstitial;
    }

    public void setAdDataHalfScreenInterstitial(Feed value) {
        mAdDataHalfScreenInterstitial = value;
    }

    public Feed getAdDataFullScreenInterstitial() {
        return mAdDataFullScreenInterstitial;
    }

    public void setAdDataFullScreenInterstitial(Feed value) {
        mAdDataFullScreenInterstitial = value;
    }

    public Feed getAdDataInterstitialPost() {
        return mAdDataInterstitialPost;
    }

    public void setAdDataInterstitialPost(Feed value) {
        mAdDataInterstitialPost = value;
    }

    /**
     * Marks that the interstitial ad of this item was refreshed, so it is not loaded again.
     */
    private boolean mAdInterRefresh;

    public boolean isAdInterRefresh() {
        return mAdInterRefresh;
    }

    /**
     * Has no argument, and no method clears the mark, so once set it lasts for the life of this
     * object.
     */
    public void setAdInterRefresh() {
        mAdInterRefresh = true;
    }

    public boolean isType4News() {
        // A freshly made Feed passes this test, because mCellType defaults to 0.
        return mCellType == CELL_TYPE_NEWS;
    }

    public boolean isType4Video() {
        return mCellType == CELL_TYPE_VIDEO;
    }

    public boolean isType4VideoCard() {
        return mCellType == CELL_TYPE_VIDEO_CARD;
    }

    public boolean isType4Ad() {
        return mCellType == CELL_TYPE_AD;
    }

    public boolean isType4Live() {
        return mCellType == CELL_TYPE_LIVE;
    }

    public boolean isType4Drama() {
        return mCellType == CELL_TYPE_DRAMA;
    }

    public boolean isQuiz() {
        // True whenever any Quiz object is set, whatever that object holds; no separate flag is
        // kept.
        return mQuiz != null;
    }

    public boolean hasMusic() {
        // Like isQuiz, this depends only on whether a Music object is present.
        return mMusic != null;
    }

    /**
     * The picture that stands for the item: its first cover image, else the video poster.
     */
    public String getRealCoverUrl() {
        // Only the first image is looked at. If the list is empty, the first entry is null or its
        // address is empty, later images are never tried and the poster is used instead.
        if (mCoverImages != null && !mCoverImages.isEmpty() && mCoverImages.get(0) != null
                && !TextUtils.isEmpty(mCoverImages.get(0).getUrl())) {
            return mCoverImages.get(0).getUrl();
        }
        // Example: with no covers and a poster set, the poster is returned. With no covers and an
        // empty poster, the video's poster is returned.
        if (!TextUtils.isEmpty(mVideoPoster)) {
            return mVideoPoster;
        }
        // The video's poster is returned as it is, so the result can be null. It is also null when
        // no video is set.
        return mVideo != null ? mVideo.getPosterUrl() : null;
    }
}
