/*
 * Bridges the SDK's video models and the video engine. getPlayUrl picks the first rendition of a
 * Video that has an address, and convert2VM turns the model JSON into an engine VideoModel.
 * preload warms up a feed item's video with one of the two, and it prefers a direct address.
 * newPlayer makes bare engines that the caller owns.
 */
package com.bytedance.sdk.dp.core.vod;

import android.text.TextUtils;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Video;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.VideoUrl;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.List;

/**
 * The SDK's access to the video engine: new engines, video models and preloads.
 */
public class DPVodManager {

    /**
     * Every call builds a fresh engine on the SDK's stored context. Nothing here keeps a reference
     * to it, so the caller must release it.
     */
    public static TTVideoEngine newPlayer() {
        return new TTVideoEngine(InnerManager.getContext(), 0);
    }

    /** The engine's model of a video; throws when the video has no model JSON. */
    public static VideoModel convert2VM(VideoM vm) {
        if (vm == null || vm.getOriginal() == null) {
            throw new IllegalArgumentException("video model is empty");
        }
        return new VideoModel(vm.getOriginal());
    }

    /** The rendition a player plays: the first one with an address, or null. */
    public static VideoUrl getPlayUrl(Video video) {
        List<VideoUrl> urls = video == null ? null : video.getVideoList();
        if (urls != null) {
            for (VideoUrl url : urls) {
                // Null entries and entries with an empty address are skipped. For a list of null,
                // then an entry with empty text, then an entry with an address, the third entry is
                // returned.
                if (url != null && !TextUtils.isEmpty(url.getUrl())) {
                    return url;
                }
            }
        }
        return null;
    }

    /** Reads the first size bytes of the feed's video ahead of play. */
    public static void preload(Feed feed, long size) {
        if (feed == null) {
            return;
        }
        VideoUrl url = getPlayUrl(feed.getVideo());
        if (url != null) {
            // The cache key is the rendition's file hash. When the hash is empty, the key is the
            // MD5 text of the address, so the same address always maps to the same key.
            String key = TextUtils.isEmpty(url.getFileHash()) ? Encrypt.md5ToString(url.getUrl()) : url.getFileHash();
            TTVideoEngine.preload(key, url.getUrl(), size);
        } else if (feed.getVideoModel() != null && feed.getVideoModel().getOriginal() != null) {
            VideoModel model = convert2VM(feed.getVideoModel());
            TTVideoEngine.preload(model.getVideoId(), model.getPlayUrl(), size);
        }
    }
}
