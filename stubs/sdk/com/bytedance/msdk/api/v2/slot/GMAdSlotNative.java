// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {
    /**
     * Setters here ignore values, unlike the SDK.
     */
    public static class Builder {
        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public GMAdSlotNative build() {
            return new GMAdSlotNative();
        }
    }
}
