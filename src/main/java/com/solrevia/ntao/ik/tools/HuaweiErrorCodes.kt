package com.solrevia.ntao.ik.tools

/**
 * Texts for the HUAWEI ID sign-in result codes the login screen shows after a failed sign-in.
 */
object HuaweiErrorCodes {

    private val messages = mapOf(
        2002 to "应用尚未授权",
        2003 to "参数错误",
        2005 to "网络错误，请检查网络后重试",
        2008 to "授权已失效，请重新登录",
        2009 to "华为账号服务器异常",
        2012 to "已取消登录",
        2013 to "正在登录中，请勿重复登录",
        2026 to "儿童账号不支持授权登录",
        2032 to "未安装HMS Core",
        2034 to "SDK初始化失败",
        2035 to "获取账号服务失败"
    )

    @JvmStatic
    fun getMessage(code: Int): String = messages[code] ?: "错误码：$code"
}
