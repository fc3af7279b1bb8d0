package com.solrevia.ntao.ik.config

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.solrevia.ntao.ik.App

/**
 * Starts the ad SDK and keeps the user's ad-notice and personalised-recommendation choices across restarts.
 */
object NoticeStateStore {
    private const val PREFS = "notice_state"
    private const val KEY_OP_NOTICE = "op_notice"
    private const val KEY_PERSONAL_RECOMMEND = "personal_recommend"

    private fun prefs() = App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun initSdk(callback: TTAdSdk.Callback) {
        TTAdSdk.init(App.getContext(), callback)
    }

    @JvmStatic
    fun isSdkReady(): Boolean = TTAdSdk.isSdkReady()

    @JvmStatic
    fun getTtAdManager(): TTAdManager = TTAdSdk.getAdManager()

    /** Whether the personalised-ad notice and its switch are offered. */
    @JvmStatic
    fun opNoticeState(): Boolean = prefs().getBoolean(KEY_OP_NOTICE, true)

    @JvmStatic
    fun isPersonalRecommendOpen(): Boolean = prefs().getBoolean(KEY_PERSONAL_RECOMMEND, true)

    @JvmStatic
    fun setPersonalRecommendOpen(open: Boolean) {
        prefs().edit().putBoolean(KEY_PERSONAL_RECOMMEND, open).apply()
    }
}
