// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {
    // Nothing to set up: no ad network is reached.
    public static void initialize(Context context) {
    }

    // Config counts as loaded, so callers go on to load ads, which never fill.
    public static boolean configLoadSuccess() {
        return true;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
    }
}
