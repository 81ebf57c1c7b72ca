/*
 * Handed to one network's init; CBRitConfig gives every network the same personalised-ads flag.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * One network's app ids and whether it may show personalised ads.
 */
public class CBAdnConfigBean {
    public String adn_app_id;
    public String adn_app_key;
    public boolean isOpenPersonalAds;
}
