/*
 * Holds the server's record of a newly added comment on top of BaseRsp's common fields: its id,
 * creation time and text. A reply parser fills these through the setters and the caller reads them
 * back.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The comment the server created; field names keep the reply's underscore form.
 */
public class AddCommentRsp extends BaseRsp<Object> {

    private String comment_id;
    /**
     * Boxed Long, so it can stay null when no time was set, unlike a primitive that would read as
     * 0.
     */
    private Long create_time;
    private String comment_text;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getComment_text() {
        return comment_text;
    }

    public void setComment_text(String comment_text) {
        this.comment_text = comment_text;
    }
}
