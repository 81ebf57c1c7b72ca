/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): a custom native adapter; its ads are GMCustomNativeAd.
 */
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

public abstract class GMCustomNativeAdapter extends GMCustomBaseAdapter {

    public abstract void load(Context context, GMAdSlotNative adSlot, GMCustomServiceConfig serviceConfig);
}
