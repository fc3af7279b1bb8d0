package com.solrevia.ntao.ik.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.solrevia.ntao.ik.loginAndVip.model.ProgressLoadingDialog
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's screens: sets the layout, binds ButterKnife fields, then calls init(). Holds the loading dialog,
 * the tips and the EventBus registration.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mContext: Context
    lateinit var mActivity: BaseActivity

    @JvmField
    protected var context: Context? = null

    private var loadingDialog: ProgressLoadingDialog? = null

    protected abstract fun getLayoutId(): Int

    protected open fun init() {}

    protected open fun installSplashScreen() {}

    protected open fun isSwipeBackEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        context = this
        setContentView(getLayoutId())
        ButterKnife.bind(this)
        init()
    }

    /** Keeps the screen on while this page is shown. */
    fun initWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun showLoading(msg: String = "加载中") {
        hideLoading()
        loadingDialog = ProgressLoadingDialog(this, msg)
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** Shows msg in a tip just below the given view (usually the top bar). */
    fun showTip(view: View, msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, view.bottom)
        toast.show()
    }

    fun showErrorTip(view: View, msg: String) {
        showTip(view, msg)
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        hideLoading()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
