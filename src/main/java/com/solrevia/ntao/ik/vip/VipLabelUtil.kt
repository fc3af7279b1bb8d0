package com.solrevia.ntao.ik.vip

/**
 * The member labels by vipType, which is the productKey of the member goods: "0" lasting, "1" monthly, "2" yearly.
 */
object VipLabelUtil {

    @JvmStatic
    fun getLabel(vipType: String?): String = when (vipType) {
        "0" -> "永久会员"
        "1" -> "月度会员"
        "2" -> "年度会员"
        else -> "普通会员"
    }
}
