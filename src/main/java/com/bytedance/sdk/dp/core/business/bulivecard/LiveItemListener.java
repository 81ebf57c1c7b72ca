/*
 * Implemented by the live card screen. A row passes itself and its feed, so the screen can drop
 * both.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.view.View;

import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;

/**
 * Lets a live card row ask the screen to remove it: with its anchor view the dislike dialog asks
 * first, without one the row goes at once.
 */
public interface LiveItemListener {

    void onItemClose(View view, ItemView itemView, Feed data);
}
