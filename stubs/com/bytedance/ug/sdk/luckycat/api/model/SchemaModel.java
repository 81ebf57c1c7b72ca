/*
 * Stand-in for the reward and pendant SDK (luckycat): the description of a page (schema) to open.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

import java.util.List;

public class SchemaModel {
    public final String url;
    public final int pageType;
    public final List<Class<?>> additionalMethods;
    public final boolean hideStatusBar;
    public final boolean hideBar;
    public final boolean backButtonColor;
    public final boolean needEncode;

    private SchemaModel(Builder b) {
        url = b.url;
        pageType = b.pageType;
        additionalMethods = b.additionalMethods;
        hideStatusBar = b.hideStatusBar;
        hideBar = b.hideBar;
        backButtonColor = b.backButtonColor;
        needEncode = b.needEncode;
    }

    public static class Builder {
        private String url;
        private int pageType;
        private List<Class<?>> additionalMethods;
        private boolean hideStatusBar;
        private boolean hideBar;
        private boolean backButtonColor;
        private boolean needEncode = true;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder setAdditionalMethods(List<Class<?>> methods) {
            this.additionalMethods = methods;
            return this;
        }

        public Builder setHideStatusBar(boolean hide) {
            this.hideStatusBar = hide;
            return this;
        }

        public Builder setHideBar(boolean hide) {
            this.hideBar = hide;
            return this;
        }

        public Builder setBackButtonColor(boolean color) {
            this.backButtonColor = color;
            return this;
        }

        public Builder setNeedEncode(boolean encode) {
            this.needEncode = encode;
            return this;
        }

        public SchemaModel build() {
            return new SchemaModel(this);
        }
    }
}
