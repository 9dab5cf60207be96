// Stand-in for the Pangle SDK: the slot is built and never used.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        public Builder setAdCount(int count) {
            return this;
        }
    }
}
