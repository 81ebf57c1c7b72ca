/*
 * A RewardAdLoader whose doLoad is empty, so its load reports onLoadStart and nothing more.
 */
package com.ss.union.game.sdk.ad.diy.reward.load;

import com.ss.union.game.sdk.ad.diy.model.AdRequest;

public class DefaultRewardAdLoader extends RewardAdLoader {

    public DefaultRewardAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public void doLoad(AdRequest request) {

    }
}
