/*
 * Builds the user-profile widget a caller asks for. The param's page type picks one of four
 * fragment classes, a new instance is created and given the same param with a null second
 * argument, and that fragment is returned as the IDPWidget.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.buhomepage.DPDramaHistoryFragment;
import com.bytedance.sdk.dp.core.business.buhomepage.DPFavoriteVideoFragment;
import com.bytedance.sdk.dp.core.business.buhomepage.DPFollowListFragment;
import com.bytedance.sdk.dp.core.business.buhomepage.DPHomePageFragment;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;

public class UserProfilePageProvider implements WidgetProvider<DPWidgetUserProfileParam> {

    @Override
    public IDPWidget get(@NonNull DPWidgetUserProfileParam param) {
        IDPWidget widget;
        // A null mPageType makes this switch throw NullPointerException, and any page type outside
        // the four cases reaches default and throws IllegalArgumentException, so a null widget is
        // never returned.
        switch (param.mPageType) {
            case USER_HOME_PAGE:
                widget = new DPHomePageFragment();
                ((DPHomePageFragment) widget).setParam(param, null);
                break;
            case USER_FAVORITE_VIDEO_PAGE:
                widget = new DPFavoriteVideoFragment();
                ((DPFavoriteVideoFragment) widget).setParam(param, null);
                break;
            case USER_FOCUS_PAGE:
                widget = new DPFollowListFragment();
                ((DPFollowListFragment) widget).setParam(param, null);
                break;
            case USER_DRAMA_HISTORY_PAGE:
                widget = new DPDramaHistoryFragment();
                ((DPDramaHistoryFragment) widget).setParam(param, null);
                break;
            default:
                throw new IllegalArgumentException("not valid page type");
        }
        return widget;
    }
}
