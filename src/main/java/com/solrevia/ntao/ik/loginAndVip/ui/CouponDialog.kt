/*
 * Fills the dialog from a VipActivityModel: the coupons' retContent lines as one text, the same
 * coupons in a list, and a countdown started from remainingMillis. Touching outside does not close
 * it. Every dismissal cancels the countdown through the dismiss listener.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.b.CouponAdapter
import com.solrevia.ntao.ik.loginAndVip.model.VipActivityModel
import com.solrevia.ntao.ik.view.countdowntime.CountDownTimerView

/**
 * Shown when a non-member leaves the member centre while coupons are on offer: the coupons and the time the offer
 * has left. Claiming calls doBuy, leaving calls doClose; both close the dialog.
 */
class CouponDialog(
    context: Context,
    private val vipActivity: VipActivityModel,
    private val remainingMillis: Long,
    private val mListener: Listener
) : Dialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupon)
        setCanceledOnTouchOutside(false)

        // A null couponList gives an empty text and an empty list.
        val coupons = vipActivity.couponList ?: emptyList()
        // One line per coupon: for example, two coupons give two lines.
        findViewById<TextView>(R.id.tvCouponContent).text = coupons.joinToString("\n") { it.retContent }
        val adapter = CouponAdapter()
        val rvCoupon = findViewById<RecyclerView>(R.id.rvCoupon)
        rvCoupon.layoutManager = LinearLayoutManager(context)
        rvCoupon.adapter = adapter
        adapter.setList(coupons)

        val downTime = findViewById<CountDownTimerView>(R.id.couponDownTime)
        downTime.setDownTime(remainingMillis)
        downTime.startDownTimer()
        // Cancels the countdown however the dialog closes, whether by a button or by other means.
        setOnDismissListener { downTime.cancelDownTimer() }

        findViewById<TextView>(R.id.tvGetCoupon).setOnClickListener {
            // Dismissing before the callback means the countdown is already cancelled when doBuy
            // runs; tvLeave does the same before doClose.
            dismiss()
            mListener.doBuy()
        }
        findViewById<TextView>(R.id.tvLeave).setOnClickListener {
            dismiss()
            mListener.doClose()
        }
    }

    companion object {
        fun show(context: Context, vipActivity: VipActivityModel, remainingMillis: Long, listener: Listener) {
            CouponDialog(context, vipActivity, remainingMillis, listener).show()
        }
    }

    interface Listener {
        fun doBuy()
        fun doClose()
    }
}
