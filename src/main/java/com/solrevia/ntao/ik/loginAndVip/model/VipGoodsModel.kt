package com.solrevia.ntao.ik.loginAndVip.model

class VipGoodsModel {
    var id = ""
    var accName = ""
    var productKey = ""
    var productPrice = ""
    var productOriginalPrice = ""
    var paperWork = ""
    // 1 marks the goods selected when the list arrives
    var isSelect = 0
}
