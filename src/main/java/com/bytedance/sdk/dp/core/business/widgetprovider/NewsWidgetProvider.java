/*
 * Chooses which news widget to build from two params fields. A pushed group id first triggers
 * PushHelper, then the channel category picks either the single-channel feed or the tabbed feed.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsOneTabFragment;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsTabsFragment;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;
import com.bytedance.sdk.dp.core.util.PushHelper;

/**
 * Builds the news feed: the one-tab feed of the params' channel when one is named, else the news
 * tabs over the configured channels. Params carrying a pushed group id also open that news' detail.
 */
public class NewsWidgetProvider implements WidgetProvider<DPWidgetNewsParams> {

    @Override
    public IDPWidget get(@NonNull DPWidgetNewsParams param) {
        // The push step runs before the fragment choice and independently of it, so it happens for
        // either kind of feed.
        if (!TextUtils.isEmpty(param.mPushGroupId)) {
            PushHelper.pushNews(param);
        }
        // TextUtils.isEmpty treats null as empty, so a null or empty category falls through to the
        // tabs fragment.
        if (!TextUtils.isEmpty(param.mChannelCategory)) {
            return new DPNewsOneTabFragment(param);
        }
        DPNewsTabsFragment fragment = new DPNewsTabsFragment();
        fragment.setWidgetParams(param);
        return fragment;
    }
}
