// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner {
    /**
     * Setters ignore their values, unlike the SDK's builder.
     */
    public static class Builder {
        public Builder setBannerSize(int size) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setRefreshTime(int seconds) {
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            return this;
        }

        public GMAdSlotBanner build() {
            return new GMAdSlotBanner();
        }
    }
}
