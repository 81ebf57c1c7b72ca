/*
 * Lets a feed that sits inside a tab ask its tabs page whether the tab strip shows.
 */
package com.bytedance.sdk.dp.core.business.bunews;

/**
 * What a one-tab feed asks the tabs page that holds it.
 */
public interface INewsTabsListener {

    boolean isTabsVisible();
}
