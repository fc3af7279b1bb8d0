/*
 * Shows one of three policy documents in a web view, chosen by the "type" extra. Type 0 loads a
 * privacy policy page whose URL comes from the server and falls back to a bundled asset. Type 2
 * loads a bundled purchase notice, and any other type loads the bundled user agreement. When a
 * page finishes loading, injectPageContent calls JavaScript functions in it to fill in the company
 * name, app name and optional notices. For type 0 this happens only if the fallback asset was
 * used, which the request callbacks signal through loadFailed.
 */
package com.solrevia.ntao.ik.activity

import android.content.Context
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.config.NoticeStateStore
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.data.AppConfig
import com.solrevia.ntao.ik.loginAndVip.model.ChannelIdConfig
import com.solrevia.ntao.ik.loginAndVip.model.PolicyInfoModel
import com.solrevia.ntao.ik.view.ProgressWebView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class PrivacyActivity : BaseActivity() {
    /**
     * This defaults to 0 when the extra is absent, which selects the privacy policy.
     */
    private var policyType = 0
    /**
     * This is set only when the server request fails or returns a code other than 200, meaning the
     * bundled asset is shown instead.
     */
    private var loadFailed = false

    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun init() {
        val backView = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        backView.setOnClickListener(PrivacyBackClickListener(backView, 200L, this))
        policyType = intent.getIntExtra("type", 0)

        findViewById<ProgressWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // This runs after each page finish, so a page that finishes more than once gets the
        // injections each time.
        findViewById<ProgressWebView>(R.id.webView).setOnPageFinishedListener {
            if (policyType == 0) {
                if (loadFailed) {
                    injectPageContent()
                }
            } else {
                injectPageContent()
            }
        }

        // Type 1, and any value other than 0 and 2, falls to the user agreement.
        when (policyType) {
            0 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("隐私政策")
                requestPolicyInfo()
            }
            2 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("购买须知")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户协议")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    private fun requestPolicyInfo() {
        showLoading("加载中...")
        // The form sends the package name and the channel id. A response with code 200 is loaded
        // as serverUrl + "m/" + pageUrl, so pageUrl "privacy.html" becomes serverUrl +
        // "m/privacy.html".
        val request = RxHttp.postForm("api/getPolicyInfo")
        request.add("umengid", "com.solrevia.ntao.ik")
        request.add("channelId", ChannelIdConfig.getValue())
        request.asParser(PrivacyPolicyInfoParser()).to(RxLife.to(this)).subscribe(
            { policyInfo: PolicyInfoModel ->
                hideLoading()
                System.out.println("onNext: $policyInfo")
                if (policyInfo.code == 200) {
                    findViewById<ProgressWebView>(R.id.webView)
                        .loadUrl(AppConfig.serverUrl + "m/" + policyInfo.obj.pageUrl)
                } else {
                    // The flag is set before loadUrl, so the page-finished listener already sees
                    // it when the asset finishes loading and injects the content.
                    loadFailed = true
                    findViewById<ProgressWebView>(R.id.webView)
                        .loadUrl("file:///android_asset/privacy_policy.html")
                }
            },
            { error: Throwable ->
                hideLoading()
                // Same ordering as the non-200 branch: the flag must be true before the fallback
                // page finishes.
                loadFailed = true
                System.out.println("onError: ${error.printStackTrace()}")
                findViewById<ProgressWebView>(R.id.webView)
                    .loadUrl("file:///android_asset/privacy_policy.html")
            })
    }

    /**
     * Each call invokes a JavaScript function that the loaded page must define, and the empty
     * callbacks drop any result. The names are placed inside single quotes in the script text.
     */
    private fun injectPageContent() {
        val companyName = getString(R.string.company_name)
        val appName = getString(R.string.app_name)
        findViewById<ProgressWebView>(R.id.webView)
            .evaluateJavascript("setCompany('$companyName')") { }
        findViewById<ProgressWebView>(R.id.webView)
            .evaluateJavascript("textModify('$appName')") { }
        findViewById<ProgressWebView>(R.id.webView)
            .evaluateJavascript("setVipContent('')") { }

        // The personalised-advertising paragraph is added only when
        // NoticeStateStore.opNoticeState() returns true.
        val noticeEnabled = NoticeStateStore.opNoticeState()
        if (noticeEnabled) {
            findViewById<ProgressWebView>(R.id.webView)
                .evaluateJavascript(
                    "setNotice('6.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')"
                ) { }
        }

        // The contact line is injected only when the channel_name resource equals this one channel
        // value.
        if ("xiaomi" == getString(R.string.channel_name)) {
            findViewById<ProgressWebView>(R.id.webView)
                .evaluateJavascript("setQQ('或者添加QQ：123456789与我们取得联系。')") { }
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context?, type: Int) {
            // A null context makes this a no-op instead of a crash.
            if (context == null) {
                return
            }
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }
}
