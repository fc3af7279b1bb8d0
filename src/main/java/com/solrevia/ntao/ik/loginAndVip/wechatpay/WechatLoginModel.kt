package com.solrevia.ntao.ik.loginAndVip.wechatpay

/**
 * WeChat's access-token reply.
 */
class WechatLoginModel {
    var openid = ""
    var access_token = ""
}
