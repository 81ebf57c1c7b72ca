/*
 * Callback through which a player view hands the events of its layers out to its host.
 */
package com.bytedance.sdk.dp.core.vod;

import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;

/**
 * Tells the host of a DPPlayerView what its layers did (31: entered full screen, 32: left it).
 */
public interface ILayerListener {

    void onLayerEvent(LayerEvent event);
}
