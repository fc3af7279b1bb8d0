package com.solrevia.ntao.ik.tools

import android.app.Activity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat sign-in: init sends WeChat the auth request; the code WeChat grants goes to the callback. This build has no
 * WeChat app id, so the login screen hides the WeChat row and this is not reached.
 */
class WechatLoginHelper private constructor() {

    interface Callback {
        fun onSuccess(code: String)
        fun onCancel()
        fun onFailure()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    companion object {
        private val instance = WechatLoginHelper()

        @JvmStatic
        fun getInstance(): WechatLoginHelper = instance

        @JvmStatic
        fun init(activity: Activity, appId: String) {
            val api = WXAPIFactory.createWXAPI(activity, appId, false)
            api.registerApp(appId)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            api.sendReq(req)
        }
    }
}
