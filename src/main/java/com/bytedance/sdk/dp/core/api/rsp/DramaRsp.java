/*
 * Carries a list of Drama as the BaseRsp payload, with a more-pages flag and a total count kept as
 * plain fields that default to false and 0.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

public class DramaRsp extends BaseRsp<List<Drama>> {

    private boolean hasMore;
    private int total;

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
