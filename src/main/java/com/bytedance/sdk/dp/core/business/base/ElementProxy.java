/*
 * Gives every IDPElement method a neutral default (null, 0, an empty list, or no action), so each
 * element overrides only the parts it has.
 */
package com.bytedance.sdk.dp.core.business.base;

import android.view.View;

import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPUserProfile;

import java.util.Collections;
import java.util.List;

/**
 * Base of the elements, the SDK's pieces that hosts place themselves (a view or plain data rather
 * than a screen). Each element answers the questions that fit it; the others answer empty.
 */
public abstract class ElementProxy implements IDPElement {

    /**
     * The element's view, or null for a data-only element.
     */
    public View getView() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getAvatar() {
        return null;
    }

    public String getCover() {
        return null;
    }

    /**
     * 0 stands for "no count" here and "no time" in getPublishTime.
     */
    public int getCommentCount() {
        return 0;
    }

    public long getPublishTime() {
        return 0;
    }

    public List<IDPNativeData> getApiDatas() {
        // An empty list rather than null, so callers can iterate without a null check; the list is
        // immutable.
        return Collections.emptyList();
    }

    public IDPUserProfile getUserProfile() {
        return null;
    }

    /**
     * Reloads the element's content.
     */
    public void refresh() {
    }

    /**
     * The host tells that the element is on screen.
     */
    public void reportShow() {
    }

    /**
     * Shows the in-app push of a push element.
     */
    public void showInnerPush() {
    }

    /**
     * Releases what the element holds.
     */
    public void destroy() {
    }
}
