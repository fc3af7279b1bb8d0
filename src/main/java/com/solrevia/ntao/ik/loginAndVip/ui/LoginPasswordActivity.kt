/*
 * Password sign-in screen. It checks the account, the password and the policy agreement, then
 * posts a form request carrying the encrypted password. On code 200 it stores the returned user in
 * UserSession and closes with RESULT_OK. Taps on the screen's views go through
 * loginPasswordBtnClick, which toggles password visibility or the agreement mark, opens the policy
 * pages, or starts submitLogin. submitLogin shows the loading state, and requestLogin clears it in
 * both its success and error callbacks.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.PrivacyActivity
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.tools.PasswordEncryptor
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.loginAndVip.model.ApiModel
import com.solrevia.ntao.ik.util.click.ClickGuard
import com.solrevia.ntao.ik.util.click.getClickTime
import com.solrevia.ntao.ik.util.click.setClickTime
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_login_password.*
import rxhttp.wrapper.param.RxHttp

/**
 * 账号密码登录
 */
class LoginPasswordActivity : BaseActivity() {

    /**
     * Set from the "isBuy" intent extra in init, default false, and read only in the success
     * branch of requestLogin.
     */
    private var openVipAfterLogin = false

    /**
     * 防抖动点击，间隔内的重复点击被忽略
     */
    class DebounceClickListener(
        private val view: View,
        private val interval: Long,
        private val activity: LoginPasswordActivity
    ) : View.OnClickListener {
        /**
         * Closes the activity once more than interval ms have passed since the time stored on
         * view. With interval 200 and a last click at 1000, a click at 1150 is ignored and one at
         * 1250 finishes. A Checkable view passes regardless.
         */
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - view.getClickTime() > interval || view is Checkable) {
                view.setClickTime(now)
                activity.finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login_password

    override fun init() {
        val backButton = topBar.addLeftImageButton(R.mipmap.back, R.id.voer_title)
        backButton.setOnClickListener(DebounceClickListener(backButton, 200, this))
        topBar.setBackgroundAlpha(0)
        openVipAfterLogin = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * 登录请求
     */
    private fun requestLogin(username: String, pwd: String) {
        // The same encrypted string is sent as pwd and, on success, saved on the user model, so
        // this method hands only the encrypted form to UserSession.
        val encryptedPassword = PasswordEncryptor.encrypt(pwd)
        RxHttp.postForm("api/dologin").apply {
            add("appid", "YOUR_APP_ID")
            add("username", username)
            add("pwd", encryptedPassword)
            add("loginType","1")
            add("appname",getString(R.string.app_name))
            add("packageName",App.getContext().packageName)
            asClass(ApiModel::class.java)
                .to(RxLife.to(this@LoginPasswordActivity))
                .subscribe({ apiModel ->
                    hideLoading()
                    // Any code other than 200 goes to the else branch, which shows the server msg,
                    // or a generic network tip when msg is null or empty.
                    if (apiModel.code == 200) {
                        Toast.makeText(this@LoginPasswordActivity, "登录成功", Toast.LENGTH_SHORT).show()
                        val userModel = apiModel.obj
                        userModel.password = encryptedPassword // 保存加密后的密码
                        UserSession.getInstance().saveUser(userModel)
                        // Checked after saveUser. A user who came with isBuy true but is not VIP
                        // is sent to the VIP center, and this activity still finishes with
                        // RESULT_OK right after.
                        if (openVipAfterLogin && !UserSession.getInstance().isVip()) {
                            VipCenterActivity.start(mActivity)
                        }
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        if (TextUtils.isEmpty(apiModel.msg)) {
                            showTip(topBar, "网络异常，请重试！")
                        } else {
                            showTip(topBar, apiModel.msg)
                        }
                    }
                }, { e ->
                    hideLoading()
                    showTip(topBar, "登录失败")
                })
        }
    }

    /**
     * 提交登录
     */
    private fun submitLogin() {
        val username = login_account.text.toString()
        if (username.isEmpty()) {
            showTip(topBar, "请输入账号")
            return
        }

        val pwd = login_password.text.toString()
        if (pwd.isEmpty()) {
            showTip(topBar, "请输入密码")
            return
        }

        // The agreement state is the isSelected flag that the login_policy tap toggles. The checks
        // stop at the first failure, before any loading is shown.
        if (!login_policy_agree.isSelected) {
            showTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        showLoading("正在登录")
        requestLogin(username, pwd)
    }

    fun loginPasswordBtnClick(v: View) {
        // Returns early on rapid repeated taps, so every branch below is guarded by ClickGuard.
        if (ClickGuard.isFastClick()) return
        if (v == login_password_op) {
            // isSelected tracks whether the password is visible: selected uses
            // HideReturnsTransformationMethod with eye_active, and unselected masks it again.
            login_password_op.isSelected = !login_password_op.isSelected
            if (login_password_op.isSelected) {
                login_password_op.setImageResource(R.mipmap.eye_active)
                login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                login_password_op.setImageResource(R.mipmap.eye)
                login_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            login_password.setSelection(login_password.length()) //将光标移至文字末尾

        } else if (v == login_turn_code) {

            finish()

        } else if (v == login) {

            submitLogin()

        } else if (v == login_privacy_policy) {

            // Passes 0 from the privacy-policy view and 1 from the user-agreement view.
            PrivacyActivity.launch(mContext, 0)

        } else if (v == login_user_agreement) {

            PrivacyActivity.launch(mContext, 1)

        } else if (v == login_policy) {

            login_policy_agree.isSelected = !login_policy_agree.isSelected
            if (login_policy_agree.isSelected) {
                login_policy_agree.setImageResource(R.mipmap.agree)
            } else {
                login_policy_agree.setImageResource(R.mipmap.no_agree)
            }
        }
    }
}
