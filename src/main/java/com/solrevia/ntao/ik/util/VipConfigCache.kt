package com.solrevia.ntao.ik.util

import com.solrevia.ntao.ik.loginAndVip.model.VipConfigModel

/**
 * The member goods last fetched by the Mine tab, kept in memory.
 */
object VipConfigCache {

    var config: VipConfigModel? = null
        private set

    @JvmStatic
    fun save(model: VipConfigModel) {
        config = model
    }
}
