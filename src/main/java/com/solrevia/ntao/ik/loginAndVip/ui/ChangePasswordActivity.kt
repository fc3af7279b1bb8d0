/*
 * Checks that both fields are filled, then sends the session user's username with the encrypted
 * old and new passwords to api/changePassword. On code 200 it stores the encrypted new password in
 * the saved user so the session matches the server. Any other code shows the server's msg, or a
 * fixed tip when msg is empty. A network error shows its own tip. The reply is parsed as
 * AdConfigModel and only its code and msg are read.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.text.TextUtils
import android.widget.Toast
import com.rxjava.rxlife.RxLife
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.loginAndVip.model.AdConfigModel
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.tools.PasswordEncryptor
import kotlinx.android.synthetic.main.activity_change_password.*
import rxhttp.wrapper.param.RxHttp

/**
 * 修改密码: the old and the new password go to the server encrypted; on success the session keeps the new one.
 */
class ChangePasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_change_password

    override fun init() {
        topBar.setTitle("修改密码")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        btnChangePassword.setOnClickListener { submit() }
    }

    private fun submit() {
        val oldPwd = etOldPassword.text.toString()
        if (oldPwd.isEmpty()) {
            showTip(topBar, "请输入原密码")
            return
        }
        val newPwd = etNewPassword.text.toString()
        if (newPwd.isEmpty()) {
            showTip(topBar, "请输入新密码")
            return
        }
        // Encrypted once and kept, so the value sent is the same one saved on success.
        val encryptedNewPwd = PasswordEncryptor.encrypt(newPwd)
        showLoading("正在提交")
        val param = RxHttp.postForm("api/changePassword")
        param.add("username", UserSession.getInstance().getUser().username)
        param.add("oldPwd", PasswordEncryptor.encrypt(oldPwd))
        param.add("newPwd", encryptedNewPwd)
        // RxLife.to(this) ties the request to this activity, so the callbacks do not run after it
        // is destroyed.
        param.asClass(AdConfigModel::class.java).to(RxLife.to(this)).subscribe(
            { result: AdConfigModel ->
                hideLoading()
                if (result.code == 200) {
                    val user = UserSession.getInstance().getUser()
                    user.password = encryptedNewPwd
                    // saveUser also posts a UserEvent, so registered screens learn of the change.
                    UserSession.getInstance().saveUser(user)
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else if (TextUtils.isEmpty(result.msg)) {
                    showTip(topBar, "修改失败，请重试")
                } else {
                    showTip(topBar, result.msg)
                }
            },
            { _: Throwable ->
                hideLoading()
                showTip(topBar, "网络异常，请重试！")
            })
    }
}
