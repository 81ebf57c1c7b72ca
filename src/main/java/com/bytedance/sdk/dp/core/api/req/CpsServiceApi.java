/*
 * Sends product requests: a raw search whose reply text goes to a host listener untouched, and a
 * link lookup for one product parsed into ProductLinkRsp. Both start from the default API
 * parameters.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.ProductLinkRsp;
import com.bytedance.sdk.dp.core.api.rsp.ProductSearchRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 电商接口: product search for a host's own product rows, and a product's links.
 */
public class CpsServiceApi {

    /**
     * Sends the host's search options as they are and hands the host the reply's text; a reply
     * that is not ok is reported as an error.
     */
    public static void searchProductForRaw(JSONObject cpsParams, final IDPNativeCpsDataListener listener) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        // Every key of the host's options is copied in its string form via optString, overwriting
        // a default parameter of the same name; null options send only the defaults.
        if (cpsParams != null) {
            Iterator<String> keys = cpsParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, cpsParams.optString(key));
            }
        }
        // A fresh id for each search, handed to ProductSearchRsp together with the reply text.
        final String reqId = UUID.randomUUID().toString();
        // A one-slot array lets the anonymous parser store the reply text where the anonymous
        // callback can read it; onApiSuccess passes on whatever parse stored there.
        final String[] raw = new String[1];
        ApiManager.post(ApiUrl.productSearch(), params, "ProductSearchRsp", new ApiManager.Parser<ProductSearchRsp>() {
            @Override
            public ProductSearchRsp parse(String text) {
                raw[0] = text;
                return new ProductSearchRsp(text, reqId);
            }
        }, new IApiCallback<ProductSearchRsp>() {
            @Override
            public void onApiSuccess(ProductSearchRsp rsp) {
                if (listener != null) {
                    listener.onDPSuccess(raw[0]);
                }
            }

            @Override
            public void onApiFailure(int code, String msg, ProductSearchRsp rsp) {
                if (listener != null) {
                    // The listener gets only the code and message; the parsed reply, if any, is
                    // dropped.
                    listener.onDPError(code, msg);
                }
            }
        });
    }

    public static void productLink(long productId, IApiCallback<ProductLinkRsp> callback) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        // The id goes as decimal text; parsing is left wholly to ProductLinkRsp.
        params.put("product_id", String.valueOf(productId));
        ApiManager.post(ApiUrl.productLink(), params, "ProductLinkRsp", new ApiManager.Parser<ProductLinkRsp>() {
            @Override
            public ProductLinkRsp parse(String text) {
                return new ProductLinkRsp(text);
            }
        }, callback);
    }
}
