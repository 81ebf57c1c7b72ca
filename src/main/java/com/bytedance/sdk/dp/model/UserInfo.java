/*
 * Mutable profile bean for a user: avatar and background strings, description, follower, like and
 * video counts, ban, follow, block and verified flags, a location, two identifiers and a platform
 * source. Getters return the fields exactly as last set, with no checks or derived values. Fields
 * not set keep Java defaults: null for strings and the Location, 0 for numbers and false for
 * flags.
 */
package com.bytedance.sdk.dp.model;

public class UserInfo {

    private String mAvatarUrl;
    private String mBgPic;
    private String mDescription;
    /**
     * Counts are plain ints with no check against negative values.
     */
    private int mFansCount;
    private int mFollowCount;
    private boolean mIsBan;
    private boolean mIsFollow;
    private int mLikeCount;
    /**
     * Held by reference, so changes made to the Location object show through getLocation.
     */
    private Location mLocation;
    /**
     * A numeric media id kept apart from the string mUserId; neither is filled in from the other.
     */
    private long mMediaId;
    private String mName;
    /**
     * Both initializers repeat the Java default, so a new instance reads 0 and false here.
     */
    private int mPlatformSource = 0;
    private boolean mBlock = false;
    private String mHomePage;
    private int mVideoCount;
    private String mUserId;
    private boolean mUserVerified;
    private String mPropertyCategory;

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getBgPic() {
        return mBgPic;
    }

    /**
     * Named get rather than is, but it returns the mBlock flag that setBlock writes.
     */
    public boolean getBlock() {
        return mBlock;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public int getFollowCount() {
        return mFollowCount;
    }

    public String getHomePage() {
        return mHomePage;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public Location getLocation() {
        return mLocation;
    }

    public long getMediaId() {
        return mMediaId;
    }

    public String getName() {
        return mName;
    }

    public int getPlatformSource() {
        return mPlatformSource;
    }

    public String getPropertyCategory() {
        return mPropertyCategory;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getVideoCount() {
        return mVideoCount;
    }

    public boolean isBan() {
        return mIsBan;
    }

    public boolean isFollow() {
        return mIsFollow;
    }

    public boolean isUserVerified() {
        return mUserVerified;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    /**
     * Writes mIsBan, which isBan reads back.
     */
    public void setBan(boolean ban) {
        mIsBan = ban;
    }

    public void setBgPic(String bgPic) {
        this.mBgPic = bgPic;
    }

    public void setBlock(boolean block) {
        mBlock = block;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setFansCount(int fansCount) {
        this.mFansCount = fansCount;
    }

    public void setFollow(boolean follow) {
        mIsFollow = follow;
    }

    public void setFollowCount(int followCount) {
        this.mFollowCount = followCount;
    }

    public void setHomePage(String homePage) {
        mHomePage = homePage;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public void setLocation(Location location) {
        this.mLocation = location;
    }

    public void setMediaId(long mediaId) {
        this.mMediaId = mediaId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPlatformSource(int platformSource) {
        this.mPlatformSource = platformSource;
    }

    public void setPropertyCategory(String propertyCategory) {
        mPropertyCategory = propertyCategory;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserVerified(boolean userVerified) {
        mUserVerified = userVerified;
    }

    public void setVideoCount(int videoCount) {
        mVideoCount = videoCount;
    }
}
