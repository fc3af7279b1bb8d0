/*
 * Shows a full-width payment picker anchored to the bottom of the screen. Each option dismisses
 * the picker and then hands a payment key string to the caller's callback.
 */
package com.solrevia.ntao.ik.loginAndVip.model

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.util.click.singleClick

class PayDialog(context: Context, event: (String) -> Unit) :
    Dialog(context, R.style.dialog) {
    init {
        setContentView(R.layout.pay_dialog)
        findViewById<TextView>(R.id.tv_alipay)
            .singleClick { dismiss();event("wxpay") }
        findViewById<TextView>(R.id.tv_wxpay)
            .singleClick { dismiss();event("alipay") }
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_animation)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen width and its
        // height fits its content.
        window?.setLayout(-1, -2)
    }
}
