package com.solrevia.ntao.ik.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.PrivacyActivity

/**
 * The login entry: HUAWEI ID and WeChat sign-in (each shown only where it is available) and the way on to the
 * account-password login. The agreement must be ticked before a sign-in.
 */
class LoginIndexActivity : LoginBaseActivity() {

    override val topBarLayout: QMUITopBarLayout
        get() = findViewById(R.id.topBar)

    override fun getLayoutId(): Int = R.layout.activity_login_index

    override fun init() {
        initLoginViews()
        val indicator = findViewById<ImageView>(R.id.iv_user_agreement_indicator)
        findViewById<View>(R.id.ll_user_agreement).setOnClickListener {
            indicator.isSelected = !indicator.isSelected
            indicator.setImageResource(if (indicator.isSelected) R.mipmap.agree else R.mipmap.no_agree)
        }
        findViewById<View>(R.id.tv_privacy_policy).setOnClickListener { PrivacyActivity.launch(this, 0) }
        findViewById<View>(R.id.tv_user_agreement).setOnClickListener { PrivacyActivity.launch(this, 1) }
        findViewById<View>(R.id.ll_huawei_login).setOnClickListener { startHuaweiSilentLogin() }
        findViewById<View>(R.id.ll_wx_login).setOnClickListener { startWechatLogin() }
        // The password screen closes this one with it when its login succeeds (OK result).
        findViewById<View>(R.id.ll_password_login).setOnClickListener {
            mOtherLogin.launch(Intent(this, LoginPasswordActivity::class.java).putExtra("isBuy", buyFlag))
        }
    }

    /** LoginBaseActivity saves the user, shows the tip and closes this screen; nothing else is left to do. */
    override fun onLoginSucceeded() {
    }

    companion object {
        /** isBuy: the login was asked for by a purchase, so a non-member goes on to the member centre after it. */
        @JvmStatic
        fun start(context: Context?, isBuy: Boolean) {
            if (context == null) {
                return
            }
            val intent = Intent(context, LoginIndexActivity::class.java).putExtra("isBuy", isBuy)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
