// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    /**
     * Setters ignore their values here, unlike the SDK's builder.
     */
    public static class Builder {
        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setTimeOut(int millis) {
            return this;
        }

        public Builder setSplashPreLoad(boolean preload) {
            return this;
        }

        public Builder setSplashButtonType(int type) {
            return this;
        }

        public Builder setDownloadType(int type) {
            return this;
        }

        public GMAdSlotSplash build() {
            return new GMAdSlotSplash();
        }
    }
}
