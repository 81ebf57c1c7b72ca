/*
 * Requests a feed page and turns its JSON into models. feed() builds parameters from a
 * FeedReqParams, sending only the options that are set. Its parser runs parse(), which reads the
 * common fields and hands the data array to parseFeedList and parseFeed. parseFeed fans out to
 * helpers for images, the video model and renditions, user, music, mix, survey and filter words.
 * It recurses through parseFeedList for nested inner_data. getFeatureValues stands apart as a pure
 * function of its three arguments.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.model.AwemeMixInfo;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedSurvey;
import com.bytedance.sdk.dp.model.FilterWord;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.model.Music;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.Video;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.VideoUrl;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息流接口: asks for one page of a feed and reads the reply's items into Feed models; the other
 * Apis read items and users with the same parsers.
 */
public class FeedApi {

    /**
     * The only category, besides null or empty, for which getFeatureValues gives a value.
     */
    private static final String CATEGORY_DRAW = "hotsoon_video_detail_draw";

    /**
     * Only the options a caller set are sent; with none, the server answers its default feed.
     */
    public static void feed(FeedReqParams req, @Nullable Map<String, Object> commonParams, IApiCallback<FeedRsp> callback) {
        // commonParams, which may be null, go to buildApiParams to form the base map, and every
        // option below is added on top of it.
        Map<String, String> params = ApiManager.getInstance().buildApiParams(commonParams);
        ApiManager.putNotEmpty(params, "category", req.mCategory);
        ApiManager.putNotEmpty(params, "request_type", req.mRequestType);
        ApiManager.putNotEmpty(params, "scene", req.mScene);
        ApiManager.putNotEmpty(params, "third_scene", req.mThirdScene);
        ApiManager.putNotEmpty(params, "ad_token", req.mAdToken);
        ApiManager.putNotEmpty(params, "urge_stay", req.mUrgeStay);
        ApiManager.putNotEmpty(params, "author_id", req.mAuthorId);
        // platform_source is sent only along with from_author, and then even when it is 0; without
        // fromAuthor it is never sent.
        if (req.mFromAuthor) {
            params.put("from_author", "1");
            params.put("platform_source", String.valueOf(req.mPlatformSource));
        }
        // Numeric options are sent only when positive, so both 0 (the unset value) and negatives
        // are left out.
        if (req.mBehotTime > 0) {
            params.put("behot_time", String.valueOf(req.mBehotTime));
        }
        if (req.mRefreshCounter > 0) {
            params.put("refresh_count", String.valueOf(req.mRefreshCounter));
        }
        if (req.mArticleLevel > 0) {
            params.put("article_level", String.valueOf(req.mArticleLevel));
        }
        // Cover size needs both sides: width 720 with height 0 sends neither.
        if (req.mWidth > 0 && req.mHeight > 0) {
            params.put("cover_width", String.valueOf(req.mWidth));
            params.put("cover_height", String.valueOf(req.mHeight));
        }
        ApiManager.post(ApiUrl.feed(), params, "FeedRsp", new ApiManager.Parser<FeedRsp>() {
            @Override
            public FeedRsp parse(String text) {
                FeedRsp rsp = FeedApi.parse(JSON.build(text));
                // The raw reply text is kept on the response next to the parsed items.
                rsp.setOriginal(text);
                return rsp;
            }
        }, callback);
    }

    /**
     * The draw stream's content kind for ad and log keys: drama only ("skit_only") or drama mixed
     * with videos ("skit"); a watch-together stream (a role set) and other streams have none.
     */
    public static String getFeatureValues(boolean isNoneRole, String category, int drawType) {
        // Worked through: a role set, or a drawType with the 4 bit clear such as 1 or 2, gives the
        // empty string.
        if (!isNoneRole || (drawType & 4) == 0) {
            return "";
        }
        // A null or empty category counts as the draw category; any other name gives the empty
        // string.
        if (category != null && !category.isEmpty() && !CATEGORY_DRAW.equals(category)) {
            return "";
        }
        // Exactly 4 gives skit_only; any other value with that bit set, such as 5 or 6, gives
        // skit.
        return drawType == 4 ? "skit_only" : "skit";
    }

    /**
     * The common fields, has_more, works_count and the items; each item carries the reply's
     * request id.
     */
    public static FeedRsp parse(JSONObject jRoot) {
        FeedRsp rsp = new FeedRsp();
        rsp.parseComm(jRoot);
        rsp.setHasMore(JSON.getBoolean(jRoot, "has_more"));
        rsp.setWorksCount(JSON.getInt(jRoot, "works_count"));
        // parseComm reads the request id first, and it is then copied onto every item, so this
        // line must stay after it.
        rsp.setData(parseFeedList(JSON.getJsonArray(jRoot, "data"), rsp.getRequestId()));
        return rsp;
    }

    /** Items that are not objects are skipped; a null array gives an empty list. */
    public static List<Feed> parseFeedList(JSONArray jArray, String reqId) {
        List<Feed> list = new ArrayList<>();
        // Each element is read with optJSONObject, which yields null for non-objects, and
        // parseFeed returns null for that, so such items are dropped. reqId may be null, as it is
        // for nested items.
        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            Feed feed = parseFeed(jArray.optJSONObject(i));
            if (feed != null) {
                feed.setReqId(reqId);
                list.add(feed);
            }
        }
        return list;
    }

    /**
     * One item; the JSON is kept as the feed's original so it can be handed on and read again.
     */
    public static Feed parseFeed(JSONObject jObj) {
        // Null in gives null out, which parseFeedList treats as an item to skip.
        if (jObj == null) {
            return null;
        }
        Feed feed = new Feed();
        // The original is set first, so the Feed keeps the whole object, including keys this
        // method does not read.
        feed.setOriginal(jObj);
        feed.setGroupId(JSON.getLong(jObj, "group_id"));
        feed.setItemId(JSON.getLong(jObj, "item_id"));
        feed.setTitle(JSON.getString(jObj, "title"));
        feed.setAbstract(JSON.getString(jObj, "abstract"));
        feed.setSource(JSON.getString(jObj, "source"));
        feed.setArticleUrl(JSON.getString(jObj, "article_url"));
        feed.setCommentUrl(JSON.getString(jObj, "comment_url"));
        feed.setCategoryName(JSON.getString(jObj, "category_name"));
        feed.setExtra(JSON.getString(jObj, "extra"));
        feed.setCategory(JSON.getInt(jObj, "category"));
        feed.setCellType(JSON.getInt(jObj, "cell_type"));
        feed.setContentType(JSON.getInt(jObj, "content_type"));
        feed.setCoverMode(JSON.getInt(jObj, "cover_mode"));
        feed.setGroupSource(JSON.getInt(jObj, "group_source"));
        feed.setPlatformSource(JSON.getInt(jObj, "platform_source"));
        feed.setPublishTime(JSON.getLong(jObj, "publish_time"));
        feed.setBehotTime(JSON.getLong(jObj, "behot_time"));
        feed.setDiggCount(JSON.getInt(jObj, "digg_count"));
        feed.setCommentCount(JSON.getInt(jObj, "comment_count"));
        feed.setShareCount(JSON.getInt(jObj, "share_count"));
        feed.setVideoDuration(JSON.getInt(jObj, "video_duration"));
        feed.setVideoSize(JSON.getLong(jObj, "video_size"));
        feed.setVideoWatchCount(JSON.getInt(jObj, "video_watch_count"));
        feed.setHasVideo(JSON.getBoolean(jObj, "has_video"));
        feed.setStick(JSON.getBoolean(jObj, "is_stick"));
        feed.setDelete(JSON.getBoolean(jObj, "is_delete"));
        feed.setLike(JSON.getBoolean(jObj, "user_digg"));
        feed.setFavor(JSON.getBoolean(jObj, "user_repin"));
        // video_id and, below, ad_meta are read with an explicit null fallback, unlike the other
        // strings here.
        feed.setVideoId(JSON.getString(jObj, "video_id", null));
        feed.setCoverImages(parseImages(JSON.getJsonArray(jObj, "cover_image_list")));
        // Kept in a local because it is read twice: once for the model and once for the renditions
        // when the item has video.
        JSONObject jVideoModel = JSON.getJsonObject(jObj, "video_model");
        feed.setVideoModel(parseVideoModel(jVideoModel));
        // The Video is built only for items flagged has_video; others get no Video set here,
        // though video_model is still parsed for them.
        if (feed.isHasVideo()) {
            // the video as a news item plays it: its poster and renditions
            Video video = new Video();
            List<Image> covers = feed.getCoverImages();
            // The poster is the first cover's URL. parseImages never returns null, so an item with
            // no covers gets a null poster rather than a failure.
            video.setPosterUrl(covers.isEmpty() ? null : covers.get(0).getUrl());
            video.setVideoList(parseVideoUrls(JSON.getJsonArray(jVideoModel, "video_list")));
            feed.setVideo(video);
        }
        // Each nested object goes through a helper that returns null when the key is absent, so
        // user, music and mix may be null on a Feed.
        feed.setUserInfo(parseUserInfo(JSON.getJsonObject(jObj, "user_info")));
        feed.setMusic(parseMusic(JSON.getJsonObject(jObj, "music")));
        AwemeMixInfo mixInfo = parseMixInfo(JSON.getJsonObject(jObj, "mix_info"));
        feed.setAwemeMixInfo(mixInfo);
        // isMix follows mix_info's presence: an item without it gets a null mix info and false.
        feed.setMix(mixInfo != null);
        feed.setFilterWords(parseFilterWords(JSON.getJsonArray(jObj, "filter_words")));
        feed.setAdMeta(JSON.getString(jObj, "ad_meta", null));
        // a live cell's room, handed whole to the live service
        feed.setLiveRoom(JSON.getJsonObject(jObj, "live_room"));
        feed.setFeedSurvey(parseSurvey(JSON.getJsonObject(jObj, "survey")));
        // Only cards for which isType4VideoCard holds read inner_data. They go through the same
        // list parser, so the nested items are full Feeds but get a null request id.
        if (feed.isType4VideoCard()) {
            feed.setInnerData(parseFeedList(JSON.getJsonArray(jObj, "inner_data"), null));
        }
        return feed;
    }

    /**
     * A user object as items, follows and authors carry it; null for a null object.
     */
    public static UserInfo parseUserInfo(JSONObject jObj) {
        // Null in gives null out, so callers can pass a missing user_info straight through.
        if (jObj == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUserId(JSON.getString(jObj, "user_id"));
        info.setName(JSON.getString(jObj, "name"));
        info.setAvatarUrl(JSON.getString(jObj, "avatar_url"));
        info.setBgPic(JSON.getString(jObj, "bg_pic"));
        info.setDescription(JSON.getString(jObj, "description"));
        info.setFollow(JSON.getBoolean(jObj, "follow"));
        info.setFansCount(JSON.getInt(jObj, "fans_count"));
        info.setFollowCount(JSON.getInt(jObj, "follow_count"));
        info.setLikeCount(JSON.getInt(jObj, "like_count"));
        info.setVideoCount(JSON.getInt(jObj, "video_count"));
        info.setMediaId(JSON.getLong(jObj, "media_id"));
        info.setHomePage(JSON.getString(jObj, "home_page"));
        info.setPlatformSource(JSON.getInt(jObj, "platform_source"));
        info.setUserVerified(JSON.getBoolean(jObj, "user_verified"));
        info.setBan(JSON.getBoolean(jObj, "is_ban"));
        info.setBlock(JSON.getBoolean(jObj, "is_block"));
        return info;
    }

    /**
     * A video's play model; the player takes its address from the JSON kept as original. Null for
     * a null object.
     */
    public static VideoM parseVideoModel(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        // The model copies only id, width and height; the rest stays in the kept original.
        VideoM videoM = new VideoM();
        videoM.setOriginal(jObj);
        videoM.setVideoId(JSON.getString(jObj, "video_id"));
        videoM.setWidth(JSON.getInt(jObj, "width"));
        videoM.setHeight(JSON.getInt(jObj, "height"));
        return videoM;
    }

    /**
     * Reads the renditions list into VideoUrl entries in array order. A null array gives an empty
     * list, and entries that are not objects are skipped.
     */
    private static List<VideoUrl> parseVideoUrls(JSONArray jArray) {
        List<VideoUrl> list = new ArrayList<>();
        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            JSONObject jUrl = jArray.optJSONObject(i);
            if (jUrl != null) {
                VideoUrl url = new VideoUrl();
                url.setUrl(JSON.getString(jUrl, "url"));
                url.setBackupUrl(JSON.getString(jUrl, "backup_url"));
                url.setDefinition(JSON.getString(jUrl, "definition"));
                url.setVideoType(JSON.getString(jUrl, "video_type"));
                url.setWidth(JSON.getInt(jUrl, "width"));
                url.setHeight(JSON.getInt(jUrl, "height"));
                url.setSize(JSON.getLong(jUrl, "size"));
                url.setBitrate(JSON.getInt(jUrl, "bitrate"));
                url.setFileHash(JSON.getString(jUrl, "file_hash"));
                list.add(url);
            }
        }
        return list;
    }

    /**
     * Only each image's url is read; a null array gives an empty list, never null.
     */
    private static List<Image> parseImages(JSONArray jArray) {
        List<Image> list = new ArrayList<>();
        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            JSONObject jImage = jArray.optJSONObject(i);
            if (jImage != null) {
                Image image = new Image();
                image.setUrl(JSON.getString(jImage, "url"));
                list.add(image);
            }
        }
        return list;
    }

    /**
     * The item's music object, or null when it has none.
     */
    private static Music parseMusic(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        Music music = new Music();
        music.setMusicId(JSON.getLong(jObj, "music_id"));
        music.setTitle(JSON.getString(jObj, "title"));
        music.setAuthorName(JSON.getString(jObj, "author_name"));
        music.setAlbumCover(JSON.getString(jObj, "album_cover"));
        return music;
    }

    /**
     * Copies mix_info's id, name, total, cursor, create time and user id. Returns null when the
     * object is absent, which parseFeed turns into isMix false.
     */
    private static AwemeMixInfo parseMixInfo(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        AwemeMixInfo info = new AwemeMixInfo();
        info.setMixId(JSON.getLong(jObj, "mix_id"));
        info.setMixName(JSON.getString(jObj, "mix_name"));
        info.setTotal(JSON.getInt(jObj, "total"));
        info.setCursor(JSON.getInt(jObj, "cursor"));
        info.setCreateTime(JSON.getLong(jObj, "create_time"));
        info.setUserId(JSON.getLong(jObj, "user_id"));
        return info;
    }

    /**
     * A cell's survey: its question, its options and the option this user picked (-1 while none).
     */
    private static FeedSurvey parseSurvey(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        FeedSurvey survey = new FeedSurvey();
        survey.setQuestion(JSON.getString(jObj, "question"));
        List<String> options = new ArrayList<>();
        JSONArray jOptions = JSON.getJsonArray(jObj, "options");
        // Options are kept in order and as text. optString turns a missing or null slot into the
        // empty string, so the list keeps one entry per slot.
        for (int i = 0; jOptions != null && i < jOptions.length(); i++) {
            options.add(jOptions.optString(i));
        }
        survey.setOptions(options);
        // Passing -1 as the fallback keeps an unanswered survey apart from a pick of the first
        // option, 0.
        survey.setAnswer(JSON.getInt(jObj, "answer", -1));
        return survey;
    }

    /**
     * Reads each object's id and name; a null array gives an empty list, never null.
     */
    private static List<FilterWord> parseFilterWords(JSONArray jArray) {
        List<FilterWord> list = new ArrayList<>();
        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            JSONObject jWord = jArray.optJSONObject(i);
            if (jWord != null) {
                FilterWord word = new FilterWord();
                word.setId(JSON.getString(jWord, "id"));
                word.setName(JSON.getString(jWord, "name"));
                list.add(word);
            }
        }
        return list;
    }
}
