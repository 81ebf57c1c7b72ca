/*
 * Calls the SDK's content API classes against a local server started for each test and checks the
 * parsed replies. Each call gets a Result that records its callback. await drives the main looper
 * until a callback has come, and success fails the test if it was an error. Within a test the
 * calls rely on the server keeping what earlier calls changed: the feed's paging position, likes,
 * follows, comments and dislikes.
 */
package com.bytedance.sdk.dp.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.dp.core.api.req.CommentApi;
import com.bytedance.sdk.dp.core.api.req.DislikeApi;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.req.FollowApi;
import com.bytedance.sdk.dp.core.api.req.FollowListParam;
import com.bytedance.sdk.dp.core.api.req.FollowParams;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DislikeRsp;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteVideoRsp;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.api.rsp.FollowListRsp;
import com.bytedance.sdk.dp.core.api.rsp.FollowRsp;
import com.bytedance.sdk.dp.core.api.rsp.LikeRsp;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;
import com.ss.ttvideoengine.model.VideoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

/**
 * The content API against the local stand-in server (DebugInfo's host pointed at it).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    /**
     * The category sent with each feed request and expected back on every item.
     */
    private static final String DRAW = "hotsoon_video_detail_draw";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and the host property is then set to this server's URL.
        server = LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
        // Sets the application context the SDK's utilities read when building requests.
        InnerManager.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        // Cleared so later test classes don't inherit the address of a stopped server.
        System.clearProperty(DebugInfo.KEY_HOST);
    }

    @Test
    public void feedPageIsParsedIntoFeedRspWithItsModels() {
        Result<FeedRsp> open = new Result<>();
        ApiManager.getInstance().feed(open, FeedReqParams.build().category(DRAW).requestType("open"), null);
        // await, then success: fails with the server's code and message if the request was
        // reported as failed.
        FeedRsp rsp = open.await().success();

        assertEquals(6, rsp.getData().size());
        assertTrue(rsp.isHasMore());
        Feed feed = rsp.getData().get(0);
        assertEquals(7001, feed.getGroupId());
        assertTrue(feed.isType4Video());
        assertEquals(DRAW, feed.getCategoryName());
        // Every item is tagged with the request id of the response it came in.
        assertEquals(rsp.getRequestId(), feed.getReqId());
        assertEquals("1001", feed.getUserInfo().getUserId());
        // Cover and play URLs come back on the server's own base URL, so they change with the port
        // picked at start.
        assertEquals(server.baseUrl() + "/media/image/cover_7001.png", feed.getRealCoverUrl());
        assertEquals("v7001", feed.getVideoModel().getVideoId());
        assertEquals(server.baseUrl() + "/media/video/v7001.mp4",
                new VideoModel(feed.getVideoModel().getOriginal()).getPlayUrl());
        assertEquals(3001, feed.getAwemeMixInfo().getMixId());
        assertNotNull(rsp.getOriginal());

        // the next page goes on where this one ended
        Result<FeedRsp> more = new Result<>();
        ApiManager.getInstance().feed(more, FeedReqParams.build().category(DRAW).requestType("loadmore"), null);
        // A second open would start again at 7001; 7005 shows the server remembered the first
        // page.
        assertEquals(7005, more.await().success().getData().get(0).getGroupId());
    }

    @Test
    public void errorRepliesAreReportedAsErrors() {
        // a reply with a non-zero ret: its code and message, with the parsed response
        Result<DeleteCommentRsp> others = new Result<>();
        CommentApi.deleteComment("c1", others);
        others.await();
        assertFalse(others.ok);
        assertEquals(4003, others.code);
        assertEquals("not your comment", others.msg);
        // Even on failure the parsed body reaches onApiFailure, so data is set.
        assertNotNull(others.data);

        // a follow failure carries the server's "code"
        Result<FollowRsp> unknown = new Result<>();
        FollowApi.follow(true, FollowParams.build().setUserId("9999"), unknown);
        assertEquals(4004, unknown.await().code);

        // no server: a transport error with no response
        LocalServer.stop();
        Result<FeedRsp> down = new Result<>();
        ApiManager.getInstance().feed(down, FeedReqParams.build().category(DRAW), null);
        down.await();
        assertFalse(down.ok);
        // No body arrived, so the callback passes no data.
        assertNull(down.data);
    }

    @Test
    public void changesKeptByTheServerShowInTheNextReply() {
        Result<LikeRsp> like = new Result<>();
        ApiManager.getInstance().like("scene", 7002, like);
        like.await().success();
        Result<FavoriteVideoRsp> favorites = new Result<>();
        ApiManager.getInstance().favoriteList(0, 10, favorites);
        // The like just sent comes first in favorites, marked as liked.
        Feed liked = favorites.await().success().getData().get(0);
        assertEquals(7002, liked.getGroupId());
        assertTrue(liked.isLike());

        Result<FollowRsp> follow = new Result<>();
        FollowApi.follow(true, FollowParams.build().setUserId("1003").setCategory(DRAW), follow);
        assertTrue(follow.await().success().getData().getUserInfo().isFollow());
        Result<FollowListRsp> follows = new Result<>();
        FollowApi.getFollowList(new FollowListParam().setCount(10), follows);
        // The user just followed heads the follow list.
        assertEquals("1003", follows.await().success().getData().get(0).getUserId());

        Result<AddCommentRsp> add = new Result<>();
        CommentApi.addComment(7001, "Nice", add);
        String commentId = add.await().success().getComment_id();
        Result<DeleteCommentRsp> delete = new Result<>();
        CommentApi.deleteComment(commentId, delete);
        // Deleting by the id the add returned echoes that same id back.
        assertEquals(commentId, delete.await().success().getComment_id());

        Result<DislikeRsp> dislike = new Result<>();
        DislikeApi.reportDislike(DRAW, 7001, 7001, dislike);
        dislike.await().success();
        Result<FeedRsp> open = new Result<>();
        ApiManager.getInstance().feed(open, FeedReqParams.build().category(DRAW).requestType("open"), null);
        // After 7001 is disliked the opening page starts at 7002 instead of 7001.
        assertEquals(7002, open.await().success().getData().get(0).getGroupId());
    }

    /** Records one callback; await() runs the main looper (where replies arrive) until it came. */
    private static final class Result<T> implements IApiCallback<T> {
        boolean done;
        boolean ok;
        int code;
        String msg;
        T data;

        @Override
        public void onApiSuccess(T data) {
            this.done = true;
            this.ok = true;
            this.data = data;
        }

        @Override
        public void onApiFailure(int code, String msg, T data) {
            this.done = true;
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        Result<T> await() {
            // A five-second wall-clock bound; idle() never moves the looper's clock, so that clock
            // cannot bound the wait.
            long end = System.currentTimeMillis() + 5000;
            while (!done && System.currentTimeMillis() < end) {
                // Runs the callbacks the network thread posted to the main looper, and with them
                // this object's fields.
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Rethrown as an assertion failure so the test stops instead of waiting on.
                    throw new AssertionError(e);
                }
            }
            assertTrue("no reply", done);
            return this;
        }

        T success() {
            // On failure the message carries the code and text the callback received.
            assertTrue("failed: " + code + " " + msg, ok);
            return data;
        }
    }
}
