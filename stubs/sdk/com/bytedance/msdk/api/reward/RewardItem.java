// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.reward;

public interface RewardItem {
    String getRewardName();
    float getAmount();
}
