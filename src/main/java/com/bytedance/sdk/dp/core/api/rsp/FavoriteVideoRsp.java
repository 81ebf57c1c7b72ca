/*
 * Holds a list of Feed items as the BaseRsp payload together with a cursor, a more-pages flag and
 * a total. All three are plain fields, set and read without checks.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

public class FavoriteVideoRsp extends BaseRsp<List<Feed>> {

    private int cursor;
    private boolean hasMore;
    private int total;

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
