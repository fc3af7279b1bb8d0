/*
 * Stand-in for the ByteDance (Pangle/CSJ) ad SDK (not served): init always succeeds, and the ad
 * manager it hands out never delivers an ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile boolean ready;

    /** Calls callback.success() at once. */
    public static void init(Context context, Callback callback) {
        ready = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public interface Callback {
        void success();

        void fail(int code, String message);
    }
}
