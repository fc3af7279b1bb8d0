/*
 * Covers LoginIndexActivity, LoginPasswordActivity and the registration path of LoginBaseActivity
 * against the stub server. Screens are started directly with start, and each next screen is taken
 * from the intent the previous one launched, through nextStarted or the shadow's for-result queue,
 * so the tests follow the app's own navigation. Results are checked in the UserSession singleton,
 * in toasts and in whether a screen finishes. VipHelper's store flag is static, so resetStoreFlag
 * clears it after each test.
 */
package com.solrevia.ntao.ik.loginAndVip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.a.VipHelper
import com.solrevia.ntao.ik.activity.MainActivity
import com.solrevia.ntao.ik.loginAndVip.ui.LoginBaseActivity
import com.solrevia.ntao.ik.loginAndVip.ui.LoginIndexActivity
import com.solrevia.ntao.ik.loginAndVip.ui.LoginPasswordActivity
import com.solrevia.ntao.ik.loginAndVip.ui.VipCenterActivity
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.tools.PasswordEncryptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

class LoginTest : LoginVipTest() {

    /**
     * A getter, so every read goes to the current singleton.
     */
    private val session get() = UserSession.getInstance()

    @After
    fun resetStoreFlag() = VipHelper.setHuawei(null)

    @Test
    fun passwordLoginFromTheMineTab() {
        val main = start<MainActivity>().get()
        assertEquals("点我登录", text(main.window.decorView, R.id.tvPersonal))
        main.findViewById<View>(R.id.iv_vip).performClick()
        val indexIntent = nextStarted()!!
        // Tapping iv_vip while logged out opens the login index with isBuy set.
        assertTrue(indexIntent.getBooleanExtra("isBuy", false))
        val index = start<LoginIndexActivity>(indexIntent).get()
        index.findViewById<View>(R.id.ll_password_login).performClick()
        // The password screen is started for a result, so it comes from the for-result queue; its
        // intent is kept to answer later.
        val forResult = shadowOf(index).nextStartedActivityForResult
        val login = start<LoginPasswordActivity>(forResult.intent).get()
        val account = login.findViewById<EditText>(R.id.login_account)
        val password = login.findViewById<EditText>(R.id.login_password)
        val button = login.findViewById<View>(R.id.login)

        // click waits out the fast-click guard; the checks run account, then password, then
        // agreement, each stopping at its own toast.
        click(button)
        assertEquals("请输入账号", toast())
        account.setText("user")
        click(button)
        assertEquals("请输入密码", toast())
        password.setText("654321")
        click(button)
        assertEquals("请阅读并同意隐私政策和用户协议", toast())
        click(login.findViewById(R.id.login_policy))
        click(button)
        // 654321 is not user's password, so the server refuses the login and nothing changes.
        waitUntil { toast() == "账号或密码错误" }
        assertFalse(session.isLogin() || login.isFinishing)

        password.setText("123456")
        click(button)
        waitUntil { login.isFinishing }
        assertEquals("user", session.getUser().username)
        // The session keeps the encrypted password, not the typed one.
        assertEquals(PasswordEncryptor.encrypt("123456"), session.getUser().password)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // After success the member centre is started, and the open Mine tab shows the user.
        assertEquals(VipCenterActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("user", text(main.window.decorView, R.id.tvPersonal))
        assertEquals("开通会员", text(main.window.decorView, R.id.tv_open_vip))
        // Passing RESULT_OK back makes the index screen finish as well.
        shadowOf(index).receiveResult(forResult.intent, Activity.RESULT_OK, null)
        assertTrue(index.isFinishing)
    }

    private fun register(activity: LoginIndexActivity, nick: String, name: String, password: String, type: String) {
        // registerAccount is looked up on LoginBaseActivity by its four String parameters and made
        // accessible; invoke wraps any exception it throws in InvocationTargetException.
        val s = String::class.java
        LoginBaseActivity::class.java.getDeclaredMethod("registerAccount", s, s, s, s)
            .apply { isAccessible = true }.invoke(activity, nick, name, password, type)
    }

    /**
     * A HUAWEI or WeChat sign-in ends in registerAccount, which no path reaches here without a real account (the WeChat
     * row is hidden with no app id, the HUAWEI stand-in never signs in), so registerAccount is called as the sign-in
     * would call it.
     */
    @Test
    fun thirdPartySignInRegistersOrFallsBackToLogin() {
        VipHelper.setHuawei("1") // on, but this is no HUAWEI device
        val buy = Intent(RuntimeEnvironment.getApplication(), LoginIndexActivity::class.java).putExtra("isBuy", true)
        val first = start<LoginIndexActivity>(buy).get()
        // With the flag on but the brand not matching, both third-party rows stay hidden.
        assertEquals(View.GONE, first.findViewById<View>(R.id.ll_wx_login).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.ll_huawei_login).visibility)
        // An unknown name registers a new account: the session takes the nick and login type
        // given, and the member centre follows.
        register(first, "华为用户", "hw-openid", "hw-openid", "4")
        waitUntil { first.isFinishing }
        assertEquals("华为用户", session.getUser().nickName)
        assertEquals("4", session.getUser().loginType)
        assertEquals(VipCenterActivity::class.java.name, nextStarted()!!.component!!.className)

        // an existing account (code 1) logs in instead, and is sent to the member centre as it is no member
        session.clearUser()
        val again = start<LoginIndexActivity>(buy).get()
        register(again, "会员", "vip", "123456", "1")
        waitUntil { again.isFinishing }
        // The session is the server's vip account, id 1.
        assertEquals("1", session.getUser().id)
        assertFalse(session.isVip())
        assertEquals(VipCenterActivity::class.java.name, nextStarted()!!.component!!.className)

        // ... and a refused login leaves the screen open with the server's message
        session.clearUser()
        val refused = start<LoginIndexActivity>(buy).get()
        // other is not user's password, so the fallback login is refused.
        register(refused, "某人", "user", "other", "2")
        waitUntil { toast() == "账号或密码错误" }
        assertFalse(session.isLogin() || refused.isFinishing)
    }

    @Test
    @Config(instrumentedPackages = ["com.qmuiteam.qmui.util"]) // a sandbox of its own, so QMUI reads the brand set here
    fun huaweiRowShowsOnHuaweiDevicesWhenTheStoreFlagIsOn() {
        // The brand is set first; with flag 0 the row stays hidden even on this brand.
        ShadowBuild.setBrand("HUAWEI")
        VipHelper.setHuawei("0")
        assertEquals(View.GONE, start<LoginIndexActivity>().get().findViewById<View>(R.id.ll_huawei_login).visibility)
        VipHelper.setHuawei("1")
        val index = start<LoginIndexActivity>().get()
        val row = index.findViewById<View>(R.id.ll_huawei_login)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        // The agreement must be accepted before the row does anything.
        assertEquals("请阅读并同意隐私政策和用户协议", toast())
        index.findViewById<View>(R.id.ll_user_agreement).performClick()
        row.performClick()
        // the silent sign-in fails, so the HUAWEI sign-in screen is asked for; the stand-in's answer is "cancelled"
        waitUntil { shadowOf(index).peekNextStartedActivityForResult() != null }
        // The sign-in screen must ask for full screen; answering it with RESULT_CANCELED gives the
        // cancel toast and leaves no session.
        val signIn = shadowOf(index).nextStartedActivityForResult.intent
        assertTrue(signIn.getBooleanExtra("intent.extra.isfullscreen", false))
        shadowOf(index).receiveResult(signIn, Activity.RESULT_CANCELED, Intent())
        assertEquals("华为账号登录失败\n已取消登录", toast())
        assertFalse(session.isLogin())
    }
}
