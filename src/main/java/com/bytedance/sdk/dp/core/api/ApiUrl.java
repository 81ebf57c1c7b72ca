/*
 * Builds the content API's request addresses and signs page addresses. Every API address is
 * api(path) over ApiConstants' current host. commentH5 alone sits under /dp/h5 instead of /dp/api.
 * commentUrl adds the client's partner, token and SDK version as query parameters to a page
 * address.
 */
package com.bytedance.sdk.dp.core.api;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.net.ApiConstants;
import com.bytedance.sdk.dp.net.token.TokenHelper;

/**
 * The content API's addresses; each is read from ApiConstants' host when asked for, so a host
 * change (the debug host) applies to the next request.
 */
public class ApiUrl {

    /**
     * Joins the host, the fixed /dp/api/ prefix and the path with no separator checks, so a path
     * must not start with a slash; for a host H, feed() gives H/dp/api/feed/v1.
     */
    private static String api(String path) {
        return ApiConstants.getHost() + "/dp/api/" + path;
    }

    public static String feed() {
        return api("feed/v1");
    }

    public static String newsRelated() {
        return api("news/related/v1");
    }

    public static String videoModel() {
        return api("video/model/v1");
    }

    public static String like() {
        return api("user/like/v1");
    }

    public static String unlike() {
        return api("user/unlike/v1");
    }

    public static String favoriteList() {
        return api("user/favorite/list/v1");
    }

    public static String favoriteClean() {
        return api("user/favorite/clean/v1");
    }

    public static String follow() {
        return api("user/follow/v1");
    }

    public static String unfollow() {
        return api("user/unfollow/v1");
    }

    public static String getFocusListUrl() {
        return api("user/follow/list/v1");
    }

    public static String getHomePageUserInfoUrl() {
        return api("user/profile/v1");
    }

    public static String authorMixList() {
        return api("author/mix/list/v1");
    }

    public static String mixDetail() {
        return api("mix/detail/v1");
    }

    public static String quizSurvey() {
        return api("quiz/survey/v1");
    }

    public static String addComment() {
        return api("comment/add/v1");
    }

    public static String deleteComment() {
        return api("comment/delete/v1");
    }

    /**
     * Built directly rather than through api() because the comment page lives under /dp/h5, not
     * /dp/api.
     */
    public static String commentH5() {
        return ApiConstants.getHost() + "/dp/h5/comment";
    }

    public static String dislike() {
        return api("dislike/v1");
    }

    public static String newsDislike() {
        return api("news/dislike/v1");
    }

    public static String report() {
        return api("report/v1");
    }

    public static String shortenUrl() {
        return api("shorten/v1");
    }

    public static String antiFraud() {
        return api("anti_fraud/v1");
    }

    public static String productSearch() {
        return api("ecom/product/search/v1");
    }

    public static String productLink() {
        return api("ecom/product/link/v1");
    }

    public static String dramaSearch() {
        return api("drama/search/v1");
    }

    public static String dramaList() {
        return api("drama/list/v1");
    }

    /**
     * Adds the SDK's partner, token and version to a page address (comment page, article) so the
     * page can call back into the API as this client; an empty address is returned as is.
     */
    public static String commentUrl(String url) {
        // Empty or null is returned unchanged, so callers get back exactly what they passed and no
        // parameters are added to nothing.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Uri.Builder keeps any query the address already has, appends these three after it and
        // encodes each value. The token is read on every call, so a changed token shows up in the
        // next address built.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("partner", DevInfo.sPartner)
                .appendQueryParameter("access_token", TokenHelper.getInstance().getToken())
                .appendQueryParameter("sdk_version", "4.9.0.1")
                .build().toString();
    }
}
