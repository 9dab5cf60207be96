// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2;

public class GMMediationAdSdk {
    // Config counts as loaded, so callers go on to load ads, which never fill.
    public static boolean configLoadSuccess() {
        return true;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
    }
}
