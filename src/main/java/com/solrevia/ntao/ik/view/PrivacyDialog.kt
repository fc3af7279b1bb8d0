package com.solrevia.ntao.ik.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.PrivacyActivity
import java.lang.ref.WeakReference

/**
 * The privacy dialog of the first start: the user agreement and the privacy policy can be opened
 * from its text; agreeing is stored, so the dialog is not shown again.
 */
class PrivacyDialog(
    private val activity: Activity,
    private val listener: OnClickBottomListener
) : Dialog(activity, R.style.dialog) {

    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.attributes = window?.attributes?.apply {
            width = (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
        }

        val content = findViewById<TextView>(R.id.tv_privacy_content)
        content.text = buildContent()
        content.movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.tv_privacy_agree).setOnClickListener {
            setAgreed(context)
            dismiss()
            listener.onPositiveClick()
        }
        findViewById<TextView>(R.id.tv_privacy_disagree).setOnClickListener {
            dismiss()
            listener.onNegtiveClick()
        }
    }

    /** The notice with the two documents as links: the agreement is type 1, the policy type 0. */
    private fun buildContent(): CharSequence {
        val appName = context.getString(R.string.app_name)
        val text = SpannableStringBuilder()
        text.append("欢迎使用").append(appName).append("！我们非常重视您的个人信息和隐私保护。在您使用本产品前，请仔细阅读")
        appendLink(text, "《用户协议》", 1)
        text.append("和")
        appendLink(text, "《隐私政策》", 0)
        text.append("，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述条款。")
        return text
    }

    private fun appendLink(text: SpannableStringBuilder, label: String, type: Int) {
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.launch(activity, type)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.vip_agreement_link)
                ds.isUnderlineText = false
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        private const val PREFS = "privacy"
        private const val KEY_AGREED = "agreed"

        /** The dialog on screen, so that a resume while it shows does not open a second one. */
        private var showing = WeakReference<PrivacyDialog>(null)

        /**
         * Shows the dialog and returns true while the user has not agreed yet; returns false, with
         * no dialog, once the agreement is stored.
         */
        @JvmStatic
        fun showPrivacy(activity: Activity, listener: OnClickBottomListener): Boolean {
            if (isAgreed(activity)) {
                return false
            }
            val current = showing.get()
            if (current != null && current.isShowing && current.activity === activity) {
                return true
            }
            val dialog = PrivacyDialog(activity, listener)
            showing = WeakReference(dialog)
            dialog.show()
            return true
        }

        private fun isAgreed(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)

        private fun setAgreed(context: Context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply()
        }
    }
}
