/*
 * Reads the common reply fields and keeps the "data" object for subclasses to read.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * Base of the e-commerce replies, built from the raw reply text: the common fields are read here
 * and the "data" object is kept as dataSource for the subclass to read.
 */
public class EcomBaseRsp<T> extends BaseRsp<T> {

    protected JSONObject dataSource;

    /**
     * All parsing happens in this constructor, so a subclass can read dataSource only after its
     * super(response) call returns.
     */
    public EcomBaseRsp(String response) {
        JSONObject jRoot = JSON.build(response);
        parseComm(jRoot);
        dataSource = JSON.getJsonObject(jRoot, "data");
    }
}
