/*
 * Stand-in for the reward SDK (pangrowth): the service that opens schema pages (web pages).
 */
package com.bytedance.pangrowth.reward.api;

import android.content.Context;

import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;

public interface IBrowserService {
    void openSchema(Context context, SchemaModel schema);
}
