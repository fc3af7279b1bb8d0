package com.solrevia.ntao.ik.loginAndVip.model

/**
 * Reply of api/queryVipPriceByKey: the member goods on sale.
 */
class VipConfigModel {
    var code = 0
    var msg = ""
    var obj: MutableList<VipGoodsModel>? = null
}
