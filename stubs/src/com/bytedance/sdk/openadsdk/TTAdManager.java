/*
 * Stand-in for the ByteDance (Pangle/CSJ) ad SDK (not served): makes the TTAdNative that loads
 * ads; it never delivers one.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    /** Every splash load fails (posted to the main thread) with a "no ad" error. */
    public TTAdNative createAdNative(Context context) {
        return (adSlot, listener, timeout) -> new Handler(Looper.getMainLooper())
                .post(() -> listener.onSplashLoadFail(new CSJAdError(20001, "no ad")));
    }
}
