/*
 * Holds the system splash screen until init clears a flag, then shows the privacy dialog each time
 * the activity resumes. If the user accepts, or showPrivacy returns false, the app reports consent
 * to UMConfigure, opens LauncherActivity and closes this screen. If the user declines, it simply
 * finishes.
 */
package com.solrevia.ntao.ik.activity

import android.app.Activity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.view.PrivacyDialog
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    private var readyToProceed = false
    private lateinit var mSplashScreen: SplashScreen
    private lateinit var mCoroutineScope: CoroutineScope
    /**
     * The splash stays on screen while this is true.
     */
    private val keepSplash = AtomicBoolean(true) // 是否保持启动页


    override fun getLayoutId(): Int {
        return R.layout.activity_start_activiy
    }

    private fun showPrivacyDialog(splashEvent: SplashScreenViewProvider?) {
        val result = PrivacyDialog.showPrivacy(
            this@StartActivity,
            PrivacyChoiceListener(splashEvent, this@StartActivity)
        )
        if (!result) {
            // remove() returns Unit, so goToLauncher runs only when splashEvent is null, which is
            // always the case from onResume.
            splashEvent?.remove() ?: goToLauncher()
        }
    }

    class PrivacyChoiceListener(
        private val splashEvent: SplashScreenViewProvider?,
        private val activity: StartActivity
    ) : PrivacyDialog.OnClickBottomListener {
        override fun onNegtiveClick() {
            splashEvent?.remove() ?: activity.finish()
        }

        override fun onPositiveClick() {
            splashEvent?.remove() ?: activity.goToLauncher()
        }
    }

    private fun shouldKeepSplash(): Boolean {
        return keepSplash.get()
    }

    /**
     * Passing 0, 0 to overridePendingTransition switches screens with no animation.
     */
    private fun goToLauncher() {
        UMConfigure.submitPolicyGrantResult(App.getContext(), true)
        startActivity<LauncherActivity>()
        finish()
        overridePendingTransition(0, 0)
    }

    override fun installSplashScreen() {
        super.installSplashScreen()
        this.mSplashScreen = with(SplashScreen) { (this@StartActivity as Activity).installSplashScreen() }
    }

    /**
     * installSplashScreen must run before this, or reading mSplashScreen throws.
     */
    override fun init() {
        mSplashScreen.setKeepOnScreenCondition { shouldKeepSplash() }
        mCoroutineScope = CoroutineScope(SupervisorJob().plus(Dispatchers.Main))
        // Dispatchers.Unconfined runs this block right away on the calling thread, so both flags
        // are set before init returns.
        mCoroutineScope.launch(Dispatchers.Unconfined) {
            readyToProceed = true
            // 标记达成，可以关闭启动页
            keepSplash.compareAndSet(true, false)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mCoroutineScope.cancel()
    }
    /**
     * The dialog is shown again on every resume until the activity finishes.
     */
    override fun onResume() {
        super.onResume()
        if (readyToProceed) {
            showPrivacyDialog(null)
        }
    }
}
