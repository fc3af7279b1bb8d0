package com.solrevia.ntao.ik.base

/**
 * Base of the screens that may show interstitial ads: the times of the last ad and the last click, and the shortest
 * interval between two ads, shared by all of them.
 */
abstract class AppBaseActivity : BaseActivity() {

    companion object {
        @JvmField
        var lastShowTime = 0L

        @JvmField
        var lastClickTime = 0L

        @JvmField
        var adIntervalMs = 120000L
    }
}
