/*
 * LitePal-persisted coupon whose countdown is stored in minutes and exposed in milliseconds, so a
 * cDown of 10 gives 600,000 ms; its label comes from vipType through VipLabelUtil.
 */
package com.solrevia.ntao.ik.loginAndVip.model

import com.solrevia.ntao.ik.vip.VipLabelUtil
import org.litepal.crud.LitePalSupport

class CouponModel : LitePalSupport() {

    var id = 0L
    var price = ""
    var retContent=""
    var retUrl=""
    var vipType = ""                 // vip标志
    var cDown = 0L
    var couponStartTime:Long=0

    val vipValueByValue: String
        get() = VipLabelUtil.getLabel(vipType)

    val downTimeMills: Long
        get() {
            return cDown * 60 * 1000
        }

}
