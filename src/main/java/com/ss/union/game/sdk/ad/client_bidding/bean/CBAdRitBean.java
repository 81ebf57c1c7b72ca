/*
 * Pairs each network rit id with its network and maps the network names found in the config to
 * AdnType constants. Each AdnType holds one network instance, built when the enum class
 * initializes and shared by every slot. Network init and every create call therefore go to that
 * single object.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

import com.ss.union.game.sdk.ad.client_bidding.api.ICBAdNetwork;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.ks.KSAdNetwork;
import com.ss.union.game.sdk.ad.ylh.YlhAdNetwork;

/**
 * The rits one mediation slot fans out to, each on one network.
 */
public class CBAdRitBean {

    /**
     * One network rit.
     */
    public static class Rit {
        public String adn_rit_id;
        public AdnType adnType;

        public Rit(String adn_rit_id, AdnType adnType) {
            this.adn_rit_id = adn_rit_id;
            this.adnType = adnType;
        }

        @Override
        public String toString() {
            return "Rit{adn_rit_id=" + adn_rit_id + ", adnType=" + adnType + "}";
        }
    }

    /**
     * The bidding networks, named in the config by their name.
     */
    public enum AdnType {
        /**
         * Each constant builds its network at enum initialization, so every rit of that network
         * shares this one instance.
         */
        KS("ks", new KSAdNetwork()),
        YLH("ylh", new YlhAdNetwork());

        public final String adnName;
        public final ICBAdNetwork network;

        AdnType(String adnName, ICBAdNetwork network) {
            this.adnName = adnName;
            this.network = network;
        }

        /** The network of that name, or null. */
        public static AdnType of(String adnName) {
            // A linear scan with exact, case-sensitive comparison, so "KS" gives null; a null
            // adnName also gives null, because equals(null) is false.
            for (AdnType type : values()) {
                if (type.adnName.equals(adnName)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Delegates to the shared network; what object it returns is up to that network.
         */
        public ICBRewardAd createRewardAd() {
            return network.createRewardAd();
        }

        public ICBInterstitialAd createInterstitialAd() {
            return network.createInterstitialAd();
        }

        public ICBNativeExpressAd createNativeExpressAd() {
            return network.createNativeExpressAd();
        }
    }
}
