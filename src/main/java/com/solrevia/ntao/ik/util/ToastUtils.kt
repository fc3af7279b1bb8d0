package com.solrevia.ntao.ik.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.solrevia.ntao.ik.App

/**
 * Short toasts on the app context. A null or empty message shows nothing; calls from other threads
 * are posted to the main thread.
 */
object ToastUtils {

    @JvmStatic
    fun show(msg: String?) {
        toast(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showShort(msg: String?) {
        toast(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToast(msg: String?) {
        toast(msg, Toast.LENGTH_SHORT)
    }

    /** A success message, shown a little longer. */
    @JvmStatic
    fun showSuccess(msg: String?) {
        toast(msg, Toast.LENGTH_LONG)
    }

    @JvmStatic
    fun showError(msg: String?) {
        toast(msg, Toast.LENGTH_SHORT)
    }

    private fun toast(msg: String?, duration: Int) {
        if (msg.isNullOrEmpty()) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), msg, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(App.getContext(), msg, duration).show() }
        }
    }
}
