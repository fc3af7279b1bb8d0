package com.solrevia.ntao.ik.activity

import androidx.core.splashscreen.a
import androidx.core.splashscreen.b
import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.common.BaseActivity
import com.solrevia.ntao.ik.view.PrivacyDialog
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.f_2
import kotlinx.coroutines.i0
import kotlinx.coroutines.j0
import kotlinx.coroutines.t1
import kotlinx.coroutines.v0
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    private var readyToProceed = false
    private lateinit var mSplashScreen: a
    private lateinit var mCoroutineScope: i0
    /**
     * The splash stays up while this is true. The coroutine in init clears it once.
     */
    private val keepSplash = AtomicBoolean(true) // 是否保持启动页


    override fun getLayoutId(): Int {
        return R.layout.activity_start_activiy
    }

    private fun showPrivacyDialog(splashEvent: b?) {
        val result = PrivacyDialog.showPrivacy(
            this@StartActivity,
            PrivacyChoiceListener(splashEvent, this@StartActivity)
        )
        if (!result) {
            // With no splashEvent, a false result skips the dialog flow and goes straight to
            // LauncherActivity.
            splashEvent?.b() ?: goToLauncher()
        }
    }

    class PrivacyChoiceListener(
        private val splashEvent: b?,
        private val activity: StartActivity
    ) : PrivacyDialog.OnClickBottomListener {
        override fun onNegtiveClick() {
            // With no splashEvent, declining closes this activity, while accepting continues to
            // LauncherActivity.
            splashEvent?.b() ?: activity.finish()
        }

        override fun onPositiveClick() {
            splashEvent?.b() ?: activity.goToLauncher()
        }
    }

    private fun shouldKeepSplash(): Boolean {
        return keepSplash.get()
    }

    private fun goToLauncher() {
        // The policy grant is reported as true before LauncherActivity starts.
        UMConfigure.submitPolicyGrantResult(App.context, true)
        startActivity<LauncherActivity>()
        finish()
        // This comes after finish so that no transition animation plays between the two screens.
        overridePendingTransition(0, 0)
    }

    override fun installSplashScreen() {
        super.installSplashScreen()
        this.mSplashScreen = a.b_3.a(this)
    }

    override fun init() {
        mSplashScreen.c { shouldKeepSplash() }
        mCoroutineScope = j0.a(t1.b().plus(v0.c()))
        f_2.c(mCoroutineScope, v0.b()) {
            readyToProceed = true
            // 标记达成，可以关闭启动页
            keepSplash.compareAndSet(true, false)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        j0.c(mCoroutineScope)
    }
    override fun onResume() {
        super.onResume()
        // Nothing is shown until the ready flag is set, but every later resume shows the dialog
        // again.
        if (readyToProceed) {
            showPrivacyDialog(null)
        }
    }
}
