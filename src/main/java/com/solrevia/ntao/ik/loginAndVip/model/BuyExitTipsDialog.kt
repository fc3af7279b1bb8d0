/*
 * Shows a dialog 75% of the screen wide with a buy image and a close text; each reports to an
 * optional listener and then dismisses. showVipDialog builds and shows it in one call, and
 * onCreate sets the layout before wiring clicks so the views exist when handlers attach.
 */
package com.solrevia.ntao.ik.loginAndVip.model

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.solrevia.ntao.ik.R

class BuyExitTipsDialog(context: Context, private var mListener: VipTipListener?) : Dialog(context, R.style.dialog) {

    private fun initEvent() {
        findViewById<ImageView>(R.id.ivBuy).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            mListener?.doClose()
            dismiss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.break_buy_vip_dialog)
        setWidth()
        // Back presses and outside taps are ignored, so the two buttons are the only way to close
        // it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        initEvent()
    }

    private fun setWidth() {
        val params = window?.attributes
        val manager = window?.windowManager
        val display = manager?.defaultDisplay
        val point = Point()
        display?.getSize(point)
        // A 1080-pixel-wide display gives 1080 × 0.75 = 810 pixels.
        params?.width = (point.x * 0.75).toInt()
        window?.attributes = params
    }


    companion object {
        fun showVipDialog(context: Context, listener: VipTipListener?) {
            val dialog = BuyExitTipsDialog(context, listener)
            dialog.show()
        }
    }

    interface VipTipListener {
        fun doClose()
        /**
         * doBuy has an empty default, so implementers must supply only doClose.
         */
        fun doBuy() {}
    }

}
