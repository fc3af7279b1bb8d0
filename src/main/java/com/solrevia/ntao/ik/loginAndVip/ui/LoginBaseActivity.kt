/*
 * Base activity for login screens that turns a Huawei account or WeChat user into an app account
 * on the server. Each third-party path ends in registerAccount; a register response with code 1
 * falls back to performLogin with the same credentials. A code 200 from either call saves the user
 * with the encrypted password, notifies the subclass through onLoginSucceeded, may open the VIP
 * center, and finishes with RESULT_OK. Subclasses must call initLoginViews during creation,
 * because it registers both result launchers and reads the isBuy extra that the success handlers
 * later check.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.a.VipHelper
import com.solrevia.ntao.ik.loginAndVip.model.ApiModel
import com.solrevia.ntao.ik.loginAndVip.wechatpay.WechatLoginModel
import com.solrevia.ntao.ik.loginAndVip.wechatpay.WechatUserInfo
import com.solrevia.ntao.ik.tools.HuaweiErrorCodes
import com.solrevia.ntao.ik.tools.PasswordEncryptor
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.tools.WechatLoginHelper
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.qmuiteam.qmui.util.QMUIDeviceHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import rxhttp.wrapper.param.RxHttp

@SuppressLint("SetTextI18n")
abstract class LoginBaseActivity : BaseActivity() {
    /**
     * Supplied by subclasses; every error tip is anchored to it, and initLoginViews adds the back
     * button to it.
     */
    protected abstract val topBarLayout: QMUITopBarLayout


    /**
     * Launcher for the interactive Huawei sign-in page, assigned in initLoginViews, which must
     * have run before a silent sign-in can fail over to it.
     */
    private lateinit var mHuaweiLogin: ActivityResultLauncher<Intent>
    //是否点击购买页面的登录
    protected var buyFlag = false
    /**
     * Any page started through this launcher that returns RESULT_OK makes this screen finish with
     * RESULT_OK as well (see onOtherLoginResult).
     */
    protected lateinit var mOtherLogin: ActivityResultLauncher<Intent>
    /**
     * 登录成功回调
     */
    protected abstract fun onLoginSucceeded()

    /**
     * 是否启用滑动返回功能
     */
    protected override fun isSwipeBackEnabled(): Boolean {
        return true
    }





    /**
     * 处理账号注册结果
     */
    private fun handleRegisterResult(
        activity: LoginBaseActivity,
        encryptedPassword: String,
        username: String,
        password: String,
        loginType: String,
        result: ApiModel
    ) {
        // The session is saved before isVip is checked, so the check reads the user just returned;
        // the stored password is the encrypted one, not the plain one.
        if (result.code == 200) {
            activity.hideLoading()
            activity.onLoginSucceeded()
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show()
            val user = result.obj
            user.password = encryptedPassword
            UserSession.getInstance().saveUser(user)
            if (activity.buyFlag && !UserSession.getInstance().isVip()) {
                VipCenterActivity.start(activity.mActivity)
            }
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else if (result.code == 1) {
            // Loading stays visible here because the login callbacks hide it once the retry
            // finishes.
            activity.performLogin(username, password, loginType)
        } else {
            activity.hideLoading()
            // A blank server message falls back to a generic network-error text.
            if (TextUtils.isEmpty(result.msg)) {
                activity.showErrorTip(activity.topBarLayout,"网络异常，请重试！")
            } else {
                activity.showErrorTip(activity.topBarLayout,result.msg)
            }
        }
    }

    /**
     * 处理账号注册失败
     */
    private fun handleRegisterError(activity: LoginBaseActivity, throwable: Throwable) {
        // Every transport or parsing failure ends in the same generic network-error tip.
        activity.hideLoading()
        activity.showErrorTip(activity.topBarLayout,"网络异常，请重试！")
    }

    /**
     * 处理微信登录回调
     */
    private fun handleWechatCode(activity: LoginBaseActivity, code: String) {
        activity.requestWechatToken(code)
    }

    private fun showWechatError(activity: LoginBaseActivity, view: View, message: String) {
        activity.showErrorTip(view,message)
    }

    /**
     * 请求微信授权Token
     */
    private fun requestWechatToken(code: String) {
        // This loading indicator is hidden only by an error handler or by the register and login
        // callbacks at the end of the chain.
        showLoading("正在登录")
        val wechatTokenUrl = String.format(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
            "",
            "",
            code
        )
        // The request is tied to this activity's lifecycle through RxLife.
        RxHttp.get(wechatTokenUrl)
            .asClass(WechatLoginModel::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { wechatLoginModel -> onWechatTokenReceived(
                    this, wechatLoginModel
                ) }
            ) { throwable -> onWechatTokenError(
                this, throwable
            ) }
    }

    /**
     * 接收微信授权Token成功
     */
    private fun onWechatTokenReceived(
        activity: LoginBaseActivity,
        wechatLoginModel: WechatLoginModel
    ) {
        val openId = wechatLoginModel.openid
        val accessToken = wechatLoginModel.access_token
        // The openid and access token from the token response feed the user-info request, and
        // loading stays on across both calls.
        activity.requestWechatUserInfo(openId, accessToken)
    }

    /**
     * 接收微信授权Token失败
     */
    private fun onWechatTokenError(activity: LoginBaseActivity, throwable: Throwable) {
        activity.hideLoading()
        activity.showErrorTip(activity.topBarLayout,"登录失败，请重试")
    }

    /**
     * 请求微信用户信息
     */
    private fun requestWechatUserInfo(openId: String, accessToken: String) {
        val wechatUserInfoUrl = String.format(
            "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
            accessToken,
            openId
        )
        RxHttp.get(wechatUserInfoUrl)
            .asClass(WechatUserInfo::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { wechatUserInfo -> onWechatUserInfoReceived(
                    this, wechatUserInfo
                ) }
            ) { throwable -> onWechatUserInfoError(
                this, throwable
            ) }
    }

    /**
     * 接收微信用户信息成功
     */
    private fun onWechatUserInfoReceived(
        activity: LoginBaseActivity,
        wechatUserInfo: WechatUserInfo
    ) {
        // A non-empty errcode is treated as failure even though the request itself completed.
        if (wechatUserInfo.errcode != null && wechatUserInfo.errcode.isNotEmpty()) {
            activity.hideLoading()
            activity.showErrorTip(activity.topBarLayout,"登录失败，请重试")
        } else {
            // The openid is sent as both username and password with login type 2, so repeat logins
            // by the same WeChat user send identical credentials.
            activity.registerAccount(
                wechatUserInfo.nickname,
                wechatUserInfo.openid,
                wechatUserInfo.openid,
                "2"
            )
        }
    }

    /**
     * 接收微信用户信息失败
     */
    private fun onWechatUserInfoError(activity: LoginBaseActivity, throwable: Throwable) {
        activity.hideLoading()
        activity.showErrorTip(activity.topBarLayout,"登录失败，请重试")
    }

    private fun onSilentSignInSuccess(
        activity: LoginBaseActivity,
        account: AuthAccount
    ) {
        activity.loginWithHuaweiAccount(account)
    }

    private fun onSilentSignInFailure(
        service: AccountAuthService,
        activity: LoginBaseActivity,
        exception: Exception
    ) {
        // An ApiException leads to the interactive sign-in page, launched full screen through
        // mHuaweiLogin; any other exception only shows an error tip.
        if (exception is ApiException) {
            val signInIntent = service.signInIntent
            signInIntent.putExtra("intent.extra.isfullscreen", true)
            activity.mHuaweiLogin.launch(signInIntent)
        } else {
            activity.showErrorTip(activity.topBarLayout,"华为账号登录失败")
        }
    }

    protected fun startHuaweiSilentLogin() {
        // Both login entry points refuse to start until the agreement indicator is selected.
        if (!(findViewById<View>(R.id.iv_user_agreement_indicator) as ImageView).isSelected) {
            showErrorTip(topBarLayout,"请阅读并同意隐私政策和用户协议")
            return
        }
        val authParams = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams()
        val authService = AccountAuthManager.getService(this, authParams)
        // Silent sign-in is tried first: success goes straight to registration, and failure may
        // fall back to the interactive page.
        val silentTask = authService.silentSignIn()
        silentTask.addOnSuccessListener { authAccount -> onSilentSignInSuccess(
            this, authAccount
        ) }
        silentTask.addOnFailureListener { exception -> onSilentSignInFailure(
            authService,
            this,
            exception
        ) }
    }

    private fun loginWithHuaweiAccount(authAccount: AuthAccount) {
        showLoading("正在登录")
        // The Huawei openId serves as both username and password with login type 4, in the same
        // way the WeChat path uses type 2.
        registerAccount(authAccount.displayName, authAccount.openId, authAccount.openId, "4")
    }

    protected fun initLoginViews() {
        val backButton = topBarLayout.addLeftBackImageButton()
        // The back button does not call onBackPressed; its listener finishes this activity
        // directly, throttled to one accepted click per 200 ms.
        backButton.setOnClickListener(ThrottledClickListener(backButton, 200, this))
        topBarLayout.setBackgroundAlpha(0)
        val loginWelcome = findViewById<TextView>(R.id.tv_head_title)
        loginWelcome.text = "欢迎登录" + getString(R.string.app_name)
        // If the isBuy extra is absent, buyFlag keeps its current value.
        buyFlag = intent.getBooleanExtra("isBuy", buyFlag)
        val huaweiLogin = findViewById<View>(R.id.ll_huawei_login)
        // The Huawei row is shown only when VipHelper.isHuaweiLoginEnabled() returns true and
        // QMUIDeviceHelper reports a Huawei device.
        if (VipHelper.isHuaweiLoginEnabled() && QMUIDeviceHelper.isHuawei()) {
            huaweiLogin.visibility = View.VISIBLE
        } else {
            huaweiLogin.visibility = View.GONE
        }
        // Launchers are registered here, so initLoginViews must run before the activity reaches
        // STARTED; registering later throws.
        mHuaweiLogin = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onHuaweiLoginResult(this, result) }
        
        if ("".isEmpty()) {
            findViewById<View>(R.id.ll_wx_login).visibility = View.GONE
        } else {
            WXAPIFactory.createWXAPI(this, "", false).registerApp("")
        }
        mOtherLogin = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onOtherLoginResult(this, result) }
    }
    private fun onHuaweiLoginResult(activity: LoginBaseActivity, result: ActivityResult) {
        // A result without data ends silently, with no error tip.
        if (result.data == null) {
            return
        }
        val task = AccountAuthManager.parseAuthResultFromIntent(result.data)
        if (task.isSuccessful) {
            activity.loginWithHuaweiAccount(task.result)
        } else {
            // The status code of the failure is turned into readable text by HuaweiErrorCodes and
            // appended to the error tip.
            val exception = task.exception as ApiException
            activity.showErrorTip(activity.topBarLayout,"华为账号登录失败\n" + HuaweiErrorCodes.getMessage(exception.statusCode))
        }
    }

    private fun onOtherLoginResult(activity: LoginBaseActivity, result: ActivityResult) {
        // Only RESULT_OK is forwarded; any other result leaves this screen open.
        if (result.resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    protected fun startWechatLogin() {
        if (!(findViewById<View>(R.id.iv_user_agreement_indicator) as ImageView).isSelected()) {
            showErrorTip(topBarLayout,"请阅读并同意隐私政策和用户协议")
            return
        }
        // Each tap sets a new callback: a returned code starts the token request, while cancel and
        // failure only show a tip and never show loading.
        WechatLoginHelper.init(this, "")
        WechatLoginHelper.getInstance().setCallback(object : WechatLoginHelper.Callback {
            override fun onSuccess(code: String) {
                handleWechatCode(this@LoginBaseActivity, code)
            }

            override fun onCancel() {
                showWechatError(this@LoginBaseActivity, topBarLayout, "用户取消")
            }

            override fun onFailure() {
                showWechatError(this@LoginBaseActivity, topBarLayout, "登录失败")
            }
        })
    }

    private fun performLogin(username: String, password: String, loginType: String) {
        // The password is encrypted once, and that same value is both sent and, on success, stored
        // on the user.
        val encryptedPassword = PasswordEncryptor.encrypt(password)
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", username)
            .add("pwd", encryptedPassword)
            .add("loginType", loginType)
            .add("appname", getString(R.string.app_name))
            .add("packageName", App.getContext().getPackageName())
            .asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { apiModel -> onLoginResult(
                    this, encryptedPassword, apiModel
                ) }
            ) { throwable -> onLoginError(this, throwable) }
    }

    private fun onLoginResult(
        activity: LoginBaseActivity,
        encryptedPassword: String,
        apiModel: ApiModel
    ) {
        // Loading is hidden first because every branch here ends the flow, unlike the register
        // handler, which may hand off to a login.
        activity.hideLoading()
        if (apiModel.code == 200) {
            activity.onLoginSucceeded()
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show()
            val user = apiModel.obj
            user.password = encryptedPassword
            UserSession.getInstance().saveUser(user)
            if (activity.buyFlag && !UserSession.getInstance().isVip()) {
                VipCenterActivity.start(activity.mActivity)
            }
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else if (TextUtils.isEmpty(apiModel.msg)) {
            activity.showErrorTip(activity.topBarLayout,"网络异常，请重试！")
        } else {
            activity.showErrorTip(activity.topBarLayout,apiModel.msg)
        }
    }

    private fun onLoginError(activity: LoginBaseActivity, throwable: Throwable) {
        activity.hideLoading()
        activity.showErrorTip(activity.topBarLayout,"登录失败")
    }

    /**
     * Shared by the Huawei and WeChat paths and open to subclasses; the plain password is kept so
     * that a code 1 response can retry as a login.
     */
    protected fun registerAccount(
        nickName: String,
        username: String,
        password: String,
        loginType: String
    ) {
        val encryptedPassword = PasswordEncryptor.encrypt(password)
        RxHttp.postForm("api/doRegister")
            .add("appid", "YOUR_APP_ID")
            .add("username", username)
            .add("pwd", encryptedPassword)
            .add("loginType", loginType)
            .add("nickName", nickName)
            .add("appname", getString(R.string.app_name))
            .add("packageName", App.getContext().getPackageName())
            .asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { apiModel -> handleRegisterResult(
                    this, encryptedPassword, username, password, loginType, apiModel
                ) }
            ) { throwable -> handleRegisterError(this, throwable) }
    }
}
