/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): show scenes and the keys of a show's extra data.
 */
package com.bytedance.msdk.api;

public class TTAdConstant {
    public enum GroMoreRitScenes {
        HOME_OPEN_BONUS, HOME_SVIP_BONUS, HOME_GET_PROPS, HOME_TRY_PROPS, HOME_GET_BONUS, HOME_GIFT_BONUS,
        GAME_START_BONUS, GAME_REDUCE_WAITING, GAME_MORE_OPPORTUNITIES, GAME_FINISH_REWARDS, GAME_GIFT_BONUS, CUSTOMIZE_SCENES
    }

    public enum GroMoreExtraKey {
        RIT_SCENES, CUSTOMIZE_RIT_SCENES
    }
}
