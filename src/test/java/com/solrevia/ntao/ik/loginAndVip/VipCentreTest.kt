/*
 * Robolectric tests of the membership centre. Each test starts VipCenterActivity with the
 * inherited start helper and waits until the shown prices reach a known state. It then drives the
 * page by clicking views and the dialogs it opens. Each test checks the visible texts, the toasts,
 * the user held by UserSession and the CouponModel rows LitePal stores. The first test claims the
 * coupon and walks the payment and leave paths. The second restarts the page to show a claim's
 * start time persists until the sale countdown runs out. The third covers another product, an
 * existing member and a page whose loads fail.
 */
package com.solrevia.ntao.ik.loginAndVip

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.loginAndVip.model.ApiModel
import com.solrevia.ntao.ik.loginAndVip.model.CouponModel
import com.solrevia.ntao.ik.loginAndVip.ui.VipCenterActivity
import com.solrevia.ntao.ik.manager.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import rxhttp.wrapper.param.RxHttp
import java.time.Duration

class VipCentreTest : LoginVipTest() {

    /**
     * Read through get() on every use, so each access asks UserSession.getInstance() again instead
     * of holding one instance for the test.
     */
    private val session get() = UserSession.getInstance()
    private val claimPrompt = "点击领取优惠劵，最高享0元购"

    /**
     * Looks up the view by id under the activity's window decor view and returns its text through
     * the inherited text helper.
     */
    private fun VipCenterActivity.shows(id: Int) = text(window.decorView, id)

    private fun openCentre(): ActivityController<VipCenterActivity> {
        val controller = start<VipCenterActivity>()
        val centre = controller.get()
        // Both conditions must hold: the total at ¥68 and the sale title shown are what the tests
        // treat as a fully loaded page before they click anything.
        waitUntil { centre.shows(R.id.tvTotalPrice) == "¥68" && centre.shows(R.id.tvActivityTitle) == "限时抢购：" }
        return controller
    }

    /**
     * Saves a fresh logged-in user whose vipType is left unset; the tests that call this expect
     * the page to treat that user as a non-member.
     */
    private fun nonMember() = session.saveUser(ApiModel.User().apply { id = "2"; username = "user"; loginType = "1" })

    @Test
    fun aNonMemberClaimsTheCouponAndPays() {
        logIn("user")
        val centre = openCentre().get()
        assertTrue(texts(centre.window.decorView).containsAll(listOf("月卡", "年卡", "永久", "限时特惠")))
        assertEquals("原价¥168", centre.shows(R.id.tvOriginPrice))
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.viewCountDown).visibility)
        // The sale countdown must read between 00:04:00 and 00:05:59; the second test relies on
        // this when it idles five minutes to end the sale.
        assertTrue(centre.shows(R.id.downTimeView).matches(Regex("00:0[45]:\\d\\d")))
        assertEquals(claimPrompt, centre.shows(R.id.tvCouponDesc))

        click(centre.findViewById(R.id.viewCoupon))
        assertEquals("优惠券已领取", toast())
        // Claiming takes 10 off the yearly price: ¥68 becomes ¥58, and the origin-price line now
        // names the coupon instead.
        assertEquals("¥58", centre.shows(R.id.tvTotalPrice))
        assertEquals("年度会员优惠券立减10", centre.shows(R.id.tvCouponDesc))
        assertEquals("优惠券：年卡立减10元", centre.shows(R.id.tvOriginPrice))
        // The claimed coupon's own timer must start near ten minutes, so it may show 00:10:00 or
        // any value from 00:09:00 to 00:09:59.
        assertTrue(centre.shows(R.id.downTimeViewTip).matches(Regex("00:(10:00|09:\\d\\d)")))

        // WeChat is the payment selected by default, and tapping the Alipay row moves the
        // selection so that only one of the two is selected.
        assertTrue(centre.findViewById<View>(R.id.rbWechat).isSelected)
        centre.findViewById<View>(R.id.viewAlipay).performClick()
        assertTrue(centre.findViewById<View>(R.id.rbAlipay).isSelected)
        assertFalse(centre.findViewById<View>(R.id.rbWechat).isSelected)
        click(centre.findViewById(R.id.openVip))
        // Opening a membership shows an agreement dialog first; the purchase goes ahead only after
        // its agree button is tapped.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAgree).performClick()
        assertTrue(centre.findViewById<View>(R.id.buyNow).isSelected)
        assertEquals("支付未完成", toast())
        // The unpaid purchase must neither make the user a member nor close the page.
        assertFalse(session.isVip() || centre.isFinishing)
        // a coupon keeps its own decimals
        ReflectionHelpers.getField<List<CouponModel>>(centre, "couponList").single().price = "15.5"
        assertEquals("104.5", centre.getDiscountPrice("120"))

        // With a coupon claimed, leaving does not finish at once but shows a dialog naming that
        // coupon; only its leave button finishes the activity.
        centre.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("年卡立减10元", dialog.findViewById<TextView>(R.id.tvCouponContent).text.toString())
        dialog.findViewById<View>(R.id.tvLeave).performClick()
        assertTrue(centre.isFinishing)
    }

    @Test
    fun claimedCouponsKeepTheirStartAcrossAReloadUntilTheSaleEnds() {
        nonMember()
        val first = openCentre()
        click(first.get().findViewById(R.id.viewCoupon))
        // The claim is stored in the first CouponModel row, and a start time above zero shows the
        // claim was recorded.
        val started = LitePal.findFirst(CouponModel::class.java).couponStartTime
        assertTrue(started > 0)
        // The first activity is destroyed completely, so the second one can only learn of the
        // claim from what was stored.
        first.pause().stop().destroy()

        val again = start<VipCenterActivity>().get()
        // The reloaded page must show the discounted ¥58 on its own, and the stored start time
        // must be unchanged rather than restarted.
        waitUntil { again.shows(R.id.tvTotalPrice) == "¥58" }
        assertEquals("年度会员优惠券立减10", again.shows(R.id.tvCouponDesc))
        assertEquals(started, LitePal.findFirst(CouponModel::class.java).couponStartTime)
        // when the sale's countdown runs out, the claims are cleared and the page loads again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        waitUntil { again.shows(R.id.tvCouponDesc) == claimPrompt }
        assertEquals("¥68", again.shows(R.id.tvTotalPrice))
        // Ending the sale resets the stored start time to 0 and brings back the undiscounted ¥68.
        assertEquals(0L, LitePal.findFirst(CouponModel::class.java).couponStartTime)
    }

    @Test
    fun otherGoodsMembersAndAFailedLoad() {
        nonMember()
        val centre = openCentre().get()
        // Position 0 of the goods list is the monthly card: it costs ¥18.8 against ¥38 and has no
        // coupon, so the coupon row is hidden.
        centre.findViewById<RecyclerView>(R.id.rvVipConfig).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("¥18.8", centre.shows(R.id.tvTotalPrice))
        assertEquals("原价¥38", centre.shows(R.id.tvOriginPrice))
        assertEquals("月卡暂无优惠券", centre.shows(R.id.tvCouponDesc))
        assertEquals(View.GONE, centre.findViewById<View>(R.id.viewCoupon).visibility)

        // Once the saved user has vipType "1", buying is refused with a toast, and leaving
        // finishes straight away with no coupon dialog.
        session.saveUser(session.getUser().apply { vipType = "1" })
        click(centre.findViewById(R.id.openVip))
        assertEquals("您已经是会员了", toast())
        centre.onBackPressed()
        assertTrue(centre.isFinishing)

        // nothing loads: no price to pay, and leaving offers membership instead of coupons
        nonMember()
        // Moves every RxHttp request under a down/ prefix on the test server's URL, after which
        // this part of the test expects the page's loads to fail.
        RxHttp.setDomain(server.url() + "down/")
        val failed = start<VipCenterActivity>().get()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing } // the goods request's loading dialog
        // With no goods loaded, buying is refused with a load-failure toast rather than starting a
        // payment.
        click(failed.findViewById(R.id.openVip))
        assertEquals("会员数据加载失败", toast())
        failed.onBackPressed()
        // The leave dialog here offers membership and is closed with tvClose, not tvLeave as in
        // the coupon case.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClose).performClick()
        assertTrue(failed.isFinishing)
    }
}
