/*
 * Holds a list of Feed items as the BaseRsp payload, alongside a cursor, a total and a more-pages
 * flag.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

public class DrawMixRsp extends BaseRsp<List<Feed>> {

    /**
     * All three fields keep their Java defaults of 0, 0 and false until a setter runs, and no
     * setter validates its value.
     */
    private int cursor;
    private int total;
    private boolean hasMore;

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
