/*
 * Parses a response string into a password string, a deeplink string and a QR code record with
 * url, width and height. The EcomBaseRsp constructor runs first and supplies dataSource, and this
 * constructor then reads each key from it.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

public class ProductLinkRsp extends EcomBaseRsp<ProductLinkRsp> {

    private String dyPassword;
    private String dyDeeplink;
    /**
     * The constructor always assigns a new DyQrCode, whatever the nested object holds, so only
     * setDyQrCode can replace it.
     */
    private DyQrCode dyQrCode;

    public String getDyDeeplink() {
        return dyDeeplink;
    }

    public String getDyPassword() {
        return dyPassword;
    }

    public DyQrCode getDyQrCode() {
        return dyQrCode;
    }

    public void setDyDeeplink(String dyDeeplink) {
        this.dyDeeplink = dyDeeplink;
    }

    public void setDyPassword(String dyPassword) {
        this.dyPassword = dyPassword;
    }

    public void setDyQrCode(DyQrCode dyQrCode) {
        this.dyQrCode = dyQrCode;
    }

    public static class DyQrCode {
        private int height;
        private String url;
        private int width;

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public ProductLinkRsp(String response) {
        super(response);
        // dataSource is the parsed payload held by EcomBaseRsp
        this.dyPassword = JSON.getString(dataSource, "dy_password");
        this.dyDeeplink = JSON.getString(dataSource, "dy_deeplink");
        // dyQrCodeJson goes straight to the JSON helpers, so whatever they return for a missing
        // nested object decides the url, width and height.
        JSONObject dyQrCodeJson = JSON.getJsonObject(dataSource, "dy_qr_code");
        DyQrCode dyQrCode = new DyQrCode();
        dyQrCode.setUrl(JSON.getString(dyQrCodeJson, "url"));
        dyQrCode.setWidth(JSON.getInt(dyQrCodeJson, "width"));
        dyQrCode.setHeight(JSON.getInt(dyQrCodeJson, "height"));
        this.dyQrCode = dyQrCode;
    }
}
