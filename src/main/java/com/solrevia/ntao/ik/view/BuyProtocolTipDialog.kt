/*
 * A themed dialog for the purchase agreement: showDialog builds and shows it, and onCreate wires
 * three text rows. Only the agree row reaches the listener; the agreement row opens a page and
 * leaves the dialog up.
 */
package com.solrevia.ntao.ik.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.PrivacyActivity

/**
 * Asks the user to accept the purchase agreement before paying: agreeing calls doBuy, cancelling only closes.
 */
class BuyProtocolTipDialog(context: Context, private val mListener: TipListener) : Dialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_protocol)
        findViewById<TextView>(R.id.tvProtocol).setOnClickListener {
            // Opens the agreement page with type 2 while the dialog stays open behind it.
            PrivacyActivity.launch(context, 2)
        }
        // The dialog is dismissed before doBuy runs, so it is already gone when the purchase flow
        // starts.
        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            dismiss()
            mListener.doBuy()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun showDialog(context: Context, listener: TipListener) {
            BuyProtocolTipDialog(context, listener).show()
        }
    }

    interface TipListener {
        fun doBuy()
    }
}
