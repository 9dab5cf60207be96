// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api;

public interface GMAdEcpmInfo {
    String getAdNetworkPlatformId();
    String getAdNetworkRitId();
    String getReqBiddingType();
    String getPreEcpm();
    String getLevelTag();
    String getErrorMsg();
}
