package com.bytedance.sdk.dp;

import android.view.View;

import java.util.List;

/**
 * An element the factory loads for a host to place in its own layout (a card, a banner, a
 * profile).
 */
public interface IDPElement {

    /**
     * The element's view for the host's layout, or null for a data-only element.
     */
    View getView();

    /**
     * The element's feeds as native data for a host that draws them itself.
     */
    List<IDPNativeData> getApiDatas();
}
