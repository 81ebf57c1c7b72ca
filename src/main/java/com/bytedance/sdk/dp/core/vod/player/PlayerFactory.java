/*
 * Single place where players are made; every caller gets an initialised TTPlayer.
 */
package com.bytedance.sdk.dp.core.vod.player;

import android.content.Context;

/**
 * Makes the SDK's players: every player is a TTPlayer over the video engine.
 */
public class PlayerFactory {

    private static final String VERSION = "1.0.0";

    public static AbstractPlayer create(Context context) {
        AbstractPlayer player = new TTPlayer(context);
        // initPlayer runs before the player is handed out, so callers never see an uninitialised
        // player.
        player.initPlayer();
        return player;
    }

    /** The player's version, sent with API requests. */
    public static String getVersion() {
        return VERSION;
    }
}
