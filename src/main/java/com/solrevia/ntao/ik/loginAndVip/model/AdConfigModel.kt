package com.solrevia.ntao.ik.loginAndVip.model

/**
 * Reply of api/queryConfigByKey: obj holds the string settings (status, adMode, zol, appName and the
 * per-store values).
 */
class AdConfigModel {
    var code = 0
    var msg = ""
    var obj: Map<String, String>? = null
    var vacationNormal = 0
    var closeAd = 0
}
