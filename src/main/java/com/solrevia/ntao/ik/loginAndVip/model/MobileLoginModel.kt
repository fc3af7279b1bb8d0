/*
 * Holds a prefetch flag with message, token and mobile strings.
 */
package com.solrevia.ntao.ik.loginAndVip.model

class MobileLoginModel {

    // 开始预取号登录
    var isPrefetchResult = false
    var msg = ""
    var token = ""
    var mobile = ""
}
