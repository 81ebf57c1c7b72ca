/*
 * Extends the host-facing drama type with two server-only fields.
 */
package com.bytedance.sdk.dp.model;

import com.bytedance.sdk.dp.DPDrama;

/**
 * A drama as the content server sends it: the host-facing fields plus its description and the id
 * of the request that delivered it (for reports).
 */
public class Drama extends DPDrama {
    public String desc;
    public String reqId;
}
