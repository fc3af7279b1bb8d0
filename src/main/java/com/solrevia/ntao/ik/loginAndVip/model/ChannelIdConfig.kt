/*
 * Maps the build's channelKey string resource to a numeric channel id, returning null when the key
 * is not one of the nine listed.
 */
package com.solrevia.ntao.ik.loginAndVip.model

import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.R

object ChannelIdConfig {

    private val values = hashMapOf(
        "huawei" to 8,
        "vivo" to 9, "xiaomi" to 11, "oppo" to 12, "tecent" to 13,
        "wandoujia" to 14, "three" to 15, "baidu" to 16, "meizu" to 17
    )

    @JvmStatic
    fun getValue(): Int? {
        return values.get(App.getContext().getString(R.string.channelKey))
    }
}
