package com.solrevia.ntao.ik.loginAndVip

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonParser
import com.solrevia.ntao.ik.AppTest
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.loginAndVip.ui.LoginPasswordActivity
import org.junit.Before
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Helpers of the login and member tests. */
abstract class LoginVipTest : AppTest() {

    /** utilcode's SPUtils keeps its preferences across tests; the member centre's coupon state lives there. */
    @Before
    fun clearPrefs() = SPUtils.getInstance().clear(true)

    /** Posts a form straight to the stub server (to set up or check its state); gives the reply's code. */
    fun api(name: String, vararg params: Pair<String, String>): Int {
        val c = URL(server.url() + "api/" + name).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { out ->
            out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["code"].asInt
    }

    /** Clicks after the app's 500 ms fast-click guard has passed. */
    fun click(v: View) {
        Thread.sleep(600)
        v.performClick()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }

    /** Logs in on the password screen (agreement ticked) and waits for it to close. */
    fun logIn(name: String, password: String = "123456") {
        val login = start<LoginPasswordActivity>().get()
        login.findViewById<EditText>(R.id.login_account).setText(name)
        login.findViewById<EditText>(R.id.login_password).setText(password)
        click(login.findViewById(R.id.login_policy))
        click(login.findViewById(R.id.login))
        waitUntil { login.isFinishing }
    }
}
