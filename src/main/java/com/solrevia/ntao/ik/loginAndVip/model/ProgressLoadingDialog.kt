/*
 * Shows a loading dialog as wide as the screen with a tip text, "请稍后..." by default. Whether back
 * presses and outside taps cancel it follows isCancelable.
 */
package com.solrevia.ntao.ik.loginAndVip.model

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.solrevia.ntao.ik.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class ProgressLoadingDialog(
    var mContext: Context,
    private var tipsContent: String = "请稍后...",
    private var isCancelable: Boolean? = false,
) : Dialog(
    mContext,
    R.style.PicSelectorDarkTheme
) {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tip text is set only after this layout is inflated, because tvTipsContent exists
        // only once the layout is in place.
        setContentView(R.layout.loadingdialog_layout)

        val params = window?.attributes
        params?.width = QMUIDisplayHelper.getScreenWidth(mContext)
        // A null isCancelable counts as false, because only an explicit true enables cancelling.
        setCanceledOnTouchOutside(isCancelable == true)
        setCancelable(isCancelable == true)
        findViewById<TextView>(R.id.tvTipsContent).text = tipsContent
    }

}
