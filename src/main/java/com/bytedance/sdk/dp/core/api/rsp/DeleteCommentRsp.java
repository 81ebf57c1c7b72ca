/*
 * Adds to BaseRsp's common fields only the id of the deleted comment, which a parser sets and the
 * caller reads.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The id of the comment the server deleted.
 */
public class DeleteCommentRsp extends BaseRsp<Object> {

    private String comment_id;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}
