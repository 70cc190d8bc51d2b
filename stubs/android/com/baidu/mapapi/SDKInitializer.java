// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): there is no native engine
// to start; it records that the SDK was initialised, which MapView asks for when it is made.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean s_bInitialized = false;

    public static void initialize(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context can not be null");
        s_bInitialized = true;
    }

    public static boolean isInitialized() {
        return s_bInitialized;
    }
}
