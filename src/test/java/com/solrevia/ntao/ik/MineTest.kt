/*
 * Drives the Mine tab inside MainActivity, plus PrivacyActivity and AboutUsActivity, under
 * Robolectric with ScreensTest's helpers. card and rows read what the tab shows. rows binds every
 * adapter position itself, so menu titles can be matched by text, and click turns a title back
 * into a position for clickRow. startedName and nextStarted take started screens off the
 * started-activity queue one at a time, so each check sees only the start it caused. AppConfig is
 * changed by one test and put back by resetConfig after each test.
 */
package com.solrevia.ntao.ik

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrevia.ntao.ik.activity.AboutUsActivity
import com.solrevia.ntao.ik.activity.MainActivity
import com.solrevia.ntao.ik.activity.PrivacyActivity
import com.solrevia.ntao.ik.data.AppConfig
import com.solrevia.ntao.ik.loginAndVip.ui.LoginIndexActivity
import com.solrevia.ntao.ik.loginAndVip.ui.MineFragment
import com.solrevia.ntao.ik.loginAndVip.ui.UserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import rxhttp.wrapper.param.RxHttp
import java.net.URL
import java.time.Duration

/** The Mine tab and its menu, the privacy policy, user agreement, purchase notice and about screens. */
class MineTest : ScreensTest() {

    @After
    fun resetConfig() = AppConfig.reset()

    /**
     * The four card texts, in the order of these ids; each test compares the whole list, so one
     * assertion covers the card in the logged-out, member and non-member states.
     */
    private fun card(main: MainActivity) = listOf(R.id.tvPersonal, R.id.tvDesc, R.id.tv_quan, R.id.tv_open_vip)
        .map { main.findViewById<TextView>(it).text.toString() }

    private fun menu(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler_mine)

    /** The menu's row titles, each bound as the list binds it. */
    private fun rows(main: MainActivity): List<String> {
        val list = menu(main)
        val adapter = list.adapter!!
        // Each position gets a fresh holder of its own view type and is bound now, so titles
        // follow the adapter's current data rather than whichever rows happen to be laid out; an
        // empty adapter gives an empty list.
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.tv_menu_title).text.toString()
        }
    }

    /**
     * indexOf gives -1 for a title that is not in the menu, so callers must pass titles that rows
     * returns.
     */
    private fun click(main: MainActivity, row: String) = clickRow(menu(main), rows(main).indexOf(row))

    /**
     * The type extra picks the page: 0 is 隐私政策, 1 is 用户协议 and 2 is 购买须知, as the tests below
     * assert.
     */
    private fun privacy(type: Int): PrivacyActivity =
        open(Intent(RuntimeEnvironment.getApplication(), PrivacyActivity::class.java).putExtra("type", type))

    private fun web(screen: PrivacyActivity) = shadowOf(screen.findViewById<WebView>(R.id.webView))

    @Test
    fun mineTabShowsTheUserAndItsMenuOpensScreens() {
        val main = open<MainActivity>()
        assertEquals(listOf("点我登录", "开通会员，尊享特权", "超级会员尊享超多专项特权", "开通会员"), card(main))
        // drain drops whatever MainActivity started while opening, so after 600 ms of main-looper
        // time the only start left to read is LoginIndexActivity.
        drain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(LoginIndexActivity::class.java.name, startedName())

        logIn("vip", member = true)
        // member = true sets vipDay to 30, which the card shows as 会员剩余30天.
        assertEquals(listOf("vip", "会员剩余30天", "月度会员尊享全部资料免费下载", "会员中心"), card(main))
        assertEquals(listOf("我的服务", "个人中心", "关于我们", "为你推荐", "隐私政策", "用户协议"), rows(main).take(6))
        listOf("个人中心" to UserActivity::class.java, "关于我们" to AboutUsActivity::class.java).forEach { (row, screen) ->
            click(main, row)
            assertEquals(screen.name, startedName())
        }
        click(main, "隐私政策")
        // The -1 default makes a missing type extra fail the check instead of reading as 0.
        assertEquals(0, nextStarted()!!.getIntExtra("type", -1))
        click(main, "用户协议")
        assertEquals(1, nextStarted()!!.getIntExtra("type", -1))

        // the tab's poll stops with its view
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment }
        // pollHandler is private, so it is read by reflection; while the tab's view exists,
        // message 0x102 must be pending.
        val poll = ReflectionHelpers.getField<Handler>(mine, "pollHandler")
        assertTrue(poll.hasMessages(0x102))
        // Closing the only opened screen destroys the fragment's view, after which no 0x102
        // message may remain; the second close that closeScreens makes later throws and is
        // swallowed by its runCatching.
        screens.single().pause().stop().destroy()
        assertFalse(poll.hasMessages(0x102))
    }

    /** Fails while MineFragment's base menu holds a second, fixed 个性化推荐 row. */
    @Test
    fun nonMembersAreOfferedMembershipAndTheRecommendationSwitchIsKeptAcrossRestarts() {
        logIn("user")
        val main = open<MainActivity>()
        assertEquals(listOf("user", "开通会员，尊享特权", "超级会员尊享超多专项特权", "开通会员"), card(main))
        assertEquals("个性化推荐：已开启", rows(main).last())
        assertEquals(1, rows(main).count { it.startsWith("个性化推荐") })
        clickRow(menu(main), rows(main).size - 1)
        assertEquals("个性化推荐已关闭", toast())
        assertEquals("个性化推荐：已关闭", rows(main).last())

        // A new MainActivity still shows the switch off, so the choice is kept outside the first
        // activity.
        val again = open<MainActivity>()
        assertEquals("个性化推荐：已关闭", rows(again).last())
    }

    @Test
    fun privacyPolicyComesFromTheServerElseFromTheApp() {
        val policy = privacy(0)
        assertEquals("隐私政策", title(policy))
        waitUntil { web(policy).lastLoadedUrl != null }
        assertEquals(server.url() + "m/privacy.html", web(policy).lastLoadedUrl)
        assertTrue(URL(web(policy).lastLoadedUrl).readText().contains("隐私政策"))
        // onPageFinished is called directly, as no page really loads here; for the server's page
        // no script is evaluated.
        web(policy).webViewClient.onPageFinished(policy.findViewById(R.id.webView), web(policy).lastLoadedUrl)
        assertNull(web(policy).lastEvaluatedJavascript)

        // Nothing listens on port 1, so the server request fails and the screen loads the bundled
        // asset instead; that page's finished step evaluates a script carrying the contact text.
        RxHttp.setDomain("http://127.0.0.1:1/")
        val local = privacy(0)
        waitUntil { web(local).lastLoadedUrl != null }
        assertEquals("file:///android_asset/privacy_policy.html", web(local).lastLoadedUrl)
        web(local).webViewClient.onPageFinished(local.findViewById(R.id.webView), web(local).lastLoadedUrl)
        assertEquals("setQQ('或者添加QQ：123456789与我们取得联系。')", web(local).lastEvaluatedJavascript)
    }

    @Test
    fun agreementPurchaseNoticeAndAboutUs() {
        val agreement = privacy(1)
        assertEquals("用户协议", title(agreement))
        // Types 1 and 2 load bundled assets right away, so no waitUntil is needed.
        assertEquals("file:///android_asset/user_agreement.html", web(agreement).lastLoadedUrl)
        val notice = privacy(2)
        assertEquals("购买须知", title(notice))
        assertEquals("file:///android_asset/vip.html", web(notice).lastLoadedUrl)

        val about = open<AboutUsActivity>()
        assertEquals("关于我们", title(about))
        assertEquals("V 2.0.1", about.findViewById<TextView>(R.id.tv_app_version).text.toString())
        assertEquals(View.GONE, about.findViewById<View>(R.id.tv_customer_service).visibility)
        AppConfig.showCustomerService = true
        // The flag is read when the screen is created, so a fresh AboutUsActivity is opened after
        // setting it.
        val service = open<AboutUsActivity>().findViewById<TextView>(R.id.tv_customer_service)
        assertEquals(View.VISIBLE to "客服QQ: 123456789", service.visibility to service.text.toString())
    }
}
