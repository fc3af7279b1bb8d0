package com.solrevia.ntao.ik.a

import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.R

/**
 * The ad and member settings the launch screen reads from the server config: the store channel, the splash ad slot,
 * the ad mode and the per-store review flags.
 */
object VipHelper {
    /** The channel and ad settings ship with this build, so the launch screen asks the server for its config. */
    @JvmField
    var configFetched = true

    @JvmField
    var skipSplash = false

    @JvmField
    var splashAllowed = false

    @JvmField
    var adMode = 0

    /** Coupons are handed out without the user claiming them. */
    @JvmField
    var autoCoupon = false

    private var appName: String? = null
    private val storeFlags = HashMap<String, String?>()

    @JvmStatic
    fun getChannel(): String = App.getContext().getString(R.string.channelKey)

    /** The splash ad slot id of this build. */
    @JvmStatic
    fun getCodeId(): String = App.getContext().getString(R.string.splashCodeId)

    @JvmStatic
    fun setAppName(name: String?) {
        appName = name
    }

    @JvmStatic
    fun setHuawei(flag: String?) {
        storeFlags["huawei"] = flag
    }

    @JvmStatic
    fun setVivo(flag: String?) {
        storeFlags["vivo"] = flag
    }

    @JvmStatic
    fun setXiaomi(flag: String?) {
        storeFlags["xiaomi"] = flag
    }

    @JvmStatic
    fun setOppo(flag: String?) {
        storeFlags["oppo"] = flag
    }

    /** True while the store of this build's channel is reviewing the app ("1"). */
    @JvmStatic
    fun checkZol(): Boolean = storeFlags[getChannel()] == "1"

    @JvmStatic
    fun isHuaweiLoginEnabled(): Boolean = storeFlags["huawei"] == "1"

    /** No coupon is offered for claiming while the store reviews the app. */
    @JvmStatic
    fun isCouponHidden(): Boolean = checkZol()

    @JvmStatic
    fun isAutoCoupon(): Boolean = autoCoupon
}
