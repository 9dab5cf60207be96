// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
