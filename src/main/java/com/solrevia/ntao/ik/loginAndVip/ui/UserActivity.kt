/*
 * Profile screen that fills its views from the user held in UserSession and offers password
 * change, VIP purchase, sign-out and account deletion. init registers the VIP launcher, then calls
 * bindUserInfo and bindVipState. bindVipState runs again whenever the VIP screen returns
 * RESULT_OK. Sign-out clears the session locally. Deletion first asks for confirmation in a dialog
 * and clears the session only after the server answers with code 200, and both paths finish the
 * activity.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.vip.VipLabelUtil
import com.solrevia.ntao.ik.loginAndVip.model.AdConfigModel
import com.solrevia.ntao.ik.util.click.ClickGuard
import com.solrevia.ntao.ik.util.click.getClickTime
import com.solrevia.ntao.ik.util.click.setClickTime
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_user.*
import rxhttp.wrapper.param.RxHttp

/**
 * 个人中心
 */

class UserActivity : BaseActivity() {

    /**
     * Null until init registers it, and userBtnClick launches it through a safe call.
     */
    private var vipLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * 防抖动点击，间隔内的重复点击被忽略
     */
    class DebounceClickListener(
        private val view: View,
        private val interval: Long,
        private val activity: UserActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            // Same rule as in LoginPasswordActivity: the activity finishes once more than interval
            // ms have passed since the stored click time, or at once for a Checkable view.
            if (now - view.getClickTime() > interval || view is Checkable) {
                view.setClickTime(now)
                activity.finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user
    }


    /**
     * Sends the stored username and password; after a password login, that password is the
     * encrypted value LoginPasswordActivity saved. Only code is read from the response.
     */
    private fun deleteAccount() {
        showLoading()
        RxHttp.postForm("api/delAccount").apply {
            add("username", UserSession.getInstance().getUser().username)
            add("appid", "YOUR_APP_ID")
            add("password", UserSession.getInstance().getUser().password)
            asClass(AdConfigModel::class.java)
                .to(RxLife.to(this@UserActivity))
                .subscribe({ adConfig ->
                    hideLoading()
                    // Success clears the session before finishing. A non-200 code and a request
                    // error both show the same retry tip and leave the session as it was.
                    if (adConfig.code == 200) {
                        UserSession.getInstance().clearUser()

                        Toast.makeText(this@UserActivity, "注销成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        showTip(topBar, "注销失败，请重试")
                    }
                }, { e ->
                    hideLoading()
                    showTip(topBar, "注销失败，请重试")
                })
        }
    }

    override fun init() {

        topBar.setTitle("个人中心")

        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(DebounceClickListener(backButton, 200, this))

        // registerForActivityResult has to be called before the activity is started, so the
        // launcher is created here rather than at click time.
        vipLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                bindVipState()
            }
        }

        bindUserInfo()
        bindVipState()

        //本地设置头像
        findViewById<ImageView>(R.id.header).setImageResource(R.mipmap.header)

    }

    private fun showDeleteDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(mContext)
        builder.setMessage("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }
        // Only this action calls deleteAccount, after dismissing the dialog; the cancel action
        // just dismisses.
        builder.addAction("注销") { dialog, _ ->
            dialog.dismiss()
            deleteAccount()
        }
        builder.show()
    }

    private fun bindUserInfo() {
        val userInfo = UserSession.getInstance().getUser()
        // Putting the literal first keeps this false when loginType is null, so such users take
        // the nickName branch and get no change-password row.
        if("1"==userInfo.loginType){
            findViewById<TextView>(R.id.username).text = userInfo.username
            findViewById<TextView>(R.id.nick).text = userInfo.username
            findViewById<RelativeLayout>(R.id.changePassword).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.username).text = userInfo.nickName
            findViewById<TextView>(R.id.nick).text = userInfo.nickName
            findViewById<RelativeLayout>(R.id.changePassword).visibility = View.GONE
        }


    }

    private fun bindVipState() {
        val userInfo = UserSession.getInstance().getUser()
        if (UserSession.getInstance().isVip()) {
            findViewById<TextView>(R.id.continueVip).visibility = View.GONE
            findViewById<TextView>(R.id.vipState).text = "已开通会员"
            findViewById<TextView>(R.id.vipType).text = VipLabelUtil.getLabel(userInfo.vipType)
            // vipType "0" shows "长期" as the days. Any other type shows vipDay in limitDayLayout,
            // or hides that row when vipDay is null or empty. For example, vipType "2" with vipDay
            // "30" shows the row with 30.
            if("0"==userInfo.vipType){
                findViewById<TextView>(R.id.vipAvailableDays).text = "长期"
            }else{
                if(TextUtils.isEmpty(userInfo.vipDay)){
                    findViewById<RelativeLayout>(R.id.limitDayLayout).visibility = View.GONE
                }else{
                    findViewById<RelativeLayout>(R.id.limitDayLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.vipAvailableDays).text = userInfo.vipDay
                }
            }
        } else {
            // continueVip is visible only in this non-VIP branch, and tapping it opens the VIP
            // center through vipLauncher so the state refreshes on return.
            findViewById<TextView>(R.id.continueVip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.vipState).text = "未开通会员"
            findViewById<TextView>(R.id.vipType).text = "普通用户"
            findViewById<TextView>(R.id.vipAvailableDays).text = "0"
        }
    }

    /**
     * 个人中心按钮点击
     */
    fun userBtnClick(view: View) {
        if(ClickGuard.isFastClick())return
        // Each branch compares the tapped view with a fresh findViewById lookup; the fast-click
        // guard above covers all four.
        if (view == findViewById<RelativeLayout>(R.id.changePassword)) {

            startActivity(Intent(this, ChangePasswordActivity::class.java))

        } else if (view == findViewById<TextView>(R.id.continueVip)) {
            vipLauncher?.launch(VipCenterActivity.newIntent(mActivity))
        } else if(view == findViewById<TextView>(R.id.loginOut)){
            // Sign-out only clears the local session and sends no request, unlike deleteAccount.
            UserSession.getInstance().clearUser()
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
            finish()
        }else if(view == findViewById<TextView>(R.id.delAccount)){
            showDeleteDialog()
        }
    }
}
