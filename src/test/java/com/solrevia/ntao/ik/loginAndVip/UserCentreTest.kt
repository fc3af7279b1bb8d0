/*
 * Tests UserActivity and ChangePasswordActivity against the stub server. Accounts come from
 * LoginVipTest's logIn or from newUser, which registers through api and saves a matching session.
 * api then checks the server side, where dologin answers 200 when the credentials are valid and
 * 500 when they are not. md5 holds PasswordEncryptor's output for 123456 and serves as both the
 * registered and the session password.
 */
package com.solrevia.ntao.ik.loginAndVip

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.MainActivity
import com.solrevia.ntao.ik.loginAndVip.model.ApiModel
import com.solrevia.ntao.ik.loginAndVip.ui.ChangePasswordActivity
import com.solrevia.ntao.ik.loginAndVip.ui.UserActivity
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.tools.PasswordEncryptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class UserCentreTest : LoginVipTest() {

    private val session get() = UserSession.getInstance()
    private val md5 = PasswordEncryptor.encrypt("123456")

    /** Registers an account on the server and puts it in the session as a login would. */
    private fun newUser(name: String) {
        assertEquals(200, api("doRegister", "username" to name, "pwd" to md5, "loginType" to "1"))
        // The saved user carries only a name, the encrypted password and the login type, with no
        // id.
        session.saveUser(ApiModel.User().apply { username = name; password = md5; loginType = "1" })
    }

    @Test
    fun userCentreShowsTheMemberAndLogsOut() {
        // One download record for user 1, the vip account, so the tab has a row to lose on logout.
        assertEquals(200, api("addUserDownGraduate", "userId" to "1", "testPaperGraduateId" to "1"))
        logIn("vip")
        // vipType 1 shows as 月度会员, and vipDay 30 shows as 30 available days.
        session.saveUser(session.getUser().apply { vipType = "1"; vipDay = "30" }) // the server holds no member
        val main = start<MainActivity>().get()
        val root = main.window.decorView
        val downloads = main.findViewById<RecyclerView>(R.id.down_rv).adapter!!
        waitUntil { downloads.itemCount == 1 }
        assertEquals("vip", text(root, R.id.tvPersonal))
        assertEquals("会员中心", text(root, R.id.tv_open_vip))

        main.findViewById<View>(R.id.tvPersonal).performClick()
        val user = start<UserActivity>(nextStarted()).get()
        assertEquals("vip", text(user.window.decorView, R.id.nick))
        assertEquals("已开通会员", text(user.window.decorView, R.id.vipState))
        assertEquals("月度会员", text(user.window.decorView, R.id.vipType))
        assertEquals("30", text(user.window.decorView, R.id.vipAvailableDays))
        // continueVip is hidden for a member and visible for the non-member below.
        assertEquals(View.GONE, user.findViewById<View>(R.id.continueVip).visibility)

        click(user.findViewById(R.id.loginOut))
        assertEquals("退出登录成功", toast())
        assertTrue(user.isFinishing)
        // Logging out clears the session, and the open Mine tab resets its card and empties the
        // download list.
        assertFalse(session.isLogin())
        assertEquals("点我登录", text(root, R.id.tvPersonal))
        assertEquals("开通会员", text(root, R.id.tv_open_vip))
        assertEquals(0, downloads.itemCount)
    }

    @Test
    fun deletingTheAccountNeedsTheDialogAndTheServer() {
        newUser("gone")
        val user = start<UserActivity>().get()
        val delete = user.findViewById<View>(R.id.delAccount)
        click(delete)
        // Cancelling the dialog deletes nothing: the account still logs in.
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "取消")!!.performClick()
        settle()
        assertEquals(200, api("dologin", "username" to "gone", "pwd" to md5))

        // With a password the server does not accept, deletion fails and the user stays logged in
        // on the same screen.
        session.saveUser(session.getUser().apply { password = "stale" })
        click(delete)
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "注销")!!.performClick()
        waitUntil { toast() == "注销失败，请重试" }
        assertTrue(session.isLogin())
        assertFalse(user.isFinishing)

        session.saveUser(session.getUser().apply { password = md5 })
        click(delete)
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "注销")!!.performClick()
        waitUntil { user.isFinishing }
        assertEquals("注销成功", toast())
        assertFalse(session.isLogin())
        // Only a confirmed deletion with the right password removes the account, after which
        // dologin answers 500.
        assertEquals(500, api("dologin", "username" to "gone", "pwd" to md5))
    }

    @Test
    fun aNonMemberChangesThePassword() {
        newUser("cp")
        val user = start<UserActivity>().get()
        assertEquals("未开通会员", text(user.window.decorView, R.id.vipState))
        assertEquals("普通用户", text(user.window.decorView, R.id.vipType))
        assertEquals(View.VISIBLE, user.findViewById<View>(R.id.continueVip).visibility)
        click(user.findViewById(R.id.changePassword))
        val change = start<ChangePasswordActivity>(shadowOf(user).nextStartedActivity).get()
        val button = change.findViewById<View>(R.id.btnChangePassword)
        // With both fields empty, the old password is asked for first.
        button.performClick()
        assertEquals("请输入原密码", toast())
        // 000000 is not the account's password, so the change is refused.
        change.findViewById<EditText>(R.id.etOldPassword).setText("000000")
        change.findViewById<EditText>(R.id.etNewPassword).setText("abcdef")
        button.performClick()
        waitUntil { toast() == "原密码错误" }
        change.findViewById<EditText>(R.id.etOldPassword).setText("123456")
        button.performClick()
        waitUntil { change.isFinishing }
        assertEquals("修改成功", toast())
        // The session and the server both take the new password, in encrypted form.
        assertEquals(PasswordEncryptor.encrypt("abcdef"), session.getUser().password)
        assertEquals(200, api("dologin", "username" to "cp", "pwd" to PasswordEncryptor.encrypt("abcdef")))
    }
}
