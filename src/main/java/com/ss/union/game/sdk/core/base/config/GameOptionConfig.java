/*
 * Reads game_option.other_config.is_distribution from a config object into a volatile flag; a
 * missing section or key sets the flag to false.
 */
package com.ss.union.game.sdk.core.base.config;

import org.json.JSONObject;

/**
 * Game options of the config ("game_option").
 */
public class GameOptionConfig {

    public static class GameOption {

        public static void updateGameOption(JSONObject data) {
            JSONObject option = data == null ? null : data.optJSONObject("game_option");
            OtherConfig.update(option == null ? null : option.optJSONObject("other_config"));
        }

        public static class OtherConfig {
            private static volatile boolean distribution;

            static void update(JSONObject other) {
                // Every update overwrites the flag, so a later config without the key turns it off
                // again.
                distribution = other != null && other.optBoolean("is_distribution", false);
            }

            /** Whether the game is a distributed one, whose ad shows report their ecpm. */
            public static boolean isDistribution() {
                return distribution;
            }
        }
    }
}
