/*
 * Shows one exam document to a logged-in user and lets VIP users keep a copy. init reads path,
 * title and examId from the intent and builds the top bar and marquee. refreshVipView then applies
 * the VIP state and reloads through initWebSettings and load. load downloads the Word file into
 * the cache, converts it with WordToHtml and shows the result in the WebView. The download button
 * leads through the permission callback to saveDocument, which copies the cached file and reports
 * it with requestDownload; load and saveDocument share docPath and documentDownloaded.
 */
package com.solrevia.ntao.ik.activity

import android.content.Context
import android.media.MediaScannerConnection
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.entity.BaseModel
import com.solrevia.ntao.ik.loginAndVip.model.DownHistory
import com.solrevia.ntao.ik.loginAndVip.model.UserEvent
import com.solrevia.ntao.ik.loginAndVip.ui.LoginIndexActivity
import com.solrevia.ntao.ik.util.FileUtils
import com.solrevia.ntao.ik.util.ToastUtils
import com.solrevia.ntao.ik.view.MarqueeView
import com.solrevia.ntao.ik.view.NoScrollWebView
import com.zendarel.word.html.WordToHtml
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import java.io.File

public class ExamActivity : BaseActivity() {



    override fun getLayoutId(): Int = R.layout.activity_exam

    /**
     * Right text button in the top bar. It stays null until init creates it, so the VIP code
     * checks it before changing visibility.
     */
    private var download: Button? = null

    private var path = ""
    private var examId = ""
    private var title = ""

    // 下载到本地的word文档路径
    private var docPath=""
    /**
     * Set false when a download starts and true only in the download's success handler;
     * saveDocument refuses to copy while it is false.
     */
    private var documentDownloaded = false

    override fun init() {
        registerEventBus()
        path = intent.getStringExtra("path").toString()
        title = intent.getStringExtra("title").toString()
        examId = intent.getStringExtra("examId").toString()

        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(title)
        topBar.addLeftImageButton(R.mipmap.iv_back_b, R.id.topbar_iv_back).setOnClickListener(BackClickListener(this))

        download = topBar.addRightTextButton("下载", R.id.topbar_right_text)
        download?.setOnClickListener(DownloadClickListener(this))

        val imgOpenVip=findViewById<ImageView>(R.id.open_vip_centre)
        imgOpenVip.setOnClickListener(VipClickListener(this))
        // 顶部消息滚动视图设置内容及样式
        val marquee=findViewById<MarqueeView>(R.id.mqv)
        marquee.setContent("在线预览文档可能会存在图片无法加载的情况，下载后可以正常展示图片，请放心下载！")
        marquee.setTextColor(R.color.common_white_text)
        marquee.setTextSpeed(2.0f)
        marquee.setTextSize(14.0f)
        // Runs last so the download button created above already exists when its visibility is
        // set.
        refreshVipView()
    }

    /**
     * Applies VIP state to the overlay, download button and scrolling, then always reloads the
     * document through initWebSettings.
     */
    private fun refreshVipView(){
        if(UserSession.getInstance().isVip()){
            findViewById<ConstraintLayout>(R.id.cons_blur).visibility=View.GONE
            if (download != null) {
                download!!.visibility=View.VISIBLE
            }
            findViewById<NoScrollWebView>(R.id.exam_web).setScrollChange(true)
        }else{
            findViewById<ConstraintLayout>(R.id.cons_blur).visibility=View.VISIBLE
            if (download != null) {
                download!!.visibility=View.GONE
            }
            findViewById<NoScrollWebView>(R.id.exam_web).setScrollChange(false)
        }
        initWebSettings()
    }

    // 下载用户下载文档量
    private fun requestDownload(){
        showLoading("下载中")
        val request= RxHttp.postForm("api/addUserDownGraduate")
        request.add("testPaperGraduateId", examId)
        request.add("userId", UserSession.getInstance().getUserId())
        request.asClass(BaseModel::class.java)
            .to(RxLife.to(this))
            .subscribe({data -> //请求成功
                hideLoading()
                // Only code 200 counts as success, and then a DownHistory event is posted to
                // EventBus subscribers; any other code or a request error only shows an error
                // toast.
                if (data.code == 200) {
                    data.data
                    ToastUtils.showSuccess("下载成功,可以在本地文档中查看")
                    EventBus.getDefault().post(DownHistory())
                } else {
                    ToastUtils.showError("下载失败，请查看网络是否正常")
                }

            },{ e -> //请求失败
                hideLoading()
                ToastUtils.showError("数据加载失败，请查看网络是否正常")
            })
    }

    // 下载文档并转换为html加载
    private fun load() {

        showLoading("加载中")
        // saveDocument copies from this same path.
        docPath= App.getInstance().getCachePath() + documentFileName()
        // Reset so that a save requested during this download, or after a failed one, is rejected.
        documentDownloaded = false
        //通过url下载文件到指定目录
        RxHttp.get(path).asDownload(docPath).to(RxLife.to(this)).subscribe({
            // Conversion and WebView calls run on the UI thread. The flag is set before
            // conversion, so the downloaded file can still be saved even if parsing fails.
            runOnUiThread {
                documentDownloaded = true
                var html = WordToHtml.toHtml(docPath)
                if (html.length > 0) {
                    findViewById<NoScrollWebView>(R.id.exam_web).loadUrl("file://" + html)
                    // The client installed here sets the text size to LARGEST whenever a page
                    // finishes loading in this WebView.
                    setWebViewClient()
                } else {
                    ToastUtils.showError("解析失败")
                }
                hideLoading()
            }
        },{
            hideLoading()
            ToastUtils.showError(it.message)
        })
    }

    /**
     *  文档加载更新设置
     */
    private fun setWebViewClient(){

        findViewById<NoScrollWebView>(R.id.exam_web).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url);
                val webSettings = findViewById<NoScrollWebView>(R.id.exam_web).settings
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            }
        }
    }

    /**
     *  设置WebView并加载文档
     */
    private fun initWebSettings() {
        val webSettings = findViewById<NoScrollWebView>(R.id.exam_web).settings
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false) //不支持缩放
        webSettings.displayZoomControls = false //不显示webview缩放按钮
        webSettings.builtInZoomControls = true //支持缩放
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

        //其他细节操作
        webSettings.useWideViewPort = true //关键点
        webSettings.loadWithOverviewMode = true

        // Each call restarts the whole download and conversion, so every refreshVipView call
        // reloads the document.
        load()
    }

    // 文档文件名，只取最后一级名称，不含目录部分
    private fun documentFileName(): String {
        // File.name keeps only the last path segment, so title "a/b" with examId "7" gives
        // "b7.doc".
        return File(title + examId + ".doc").name
    }

    // 将文档保存到下载目录并通知媒体库
    fun saveDocument() {
        FileUtils.createDir(App.getInstance().getDownloadPath())
        val savePath=App.getInstance().getDownloadPath() +"/"+ documentFileName()
        // Until the document is downloaded nothing is saved or recorded.
        if (!documentDownloaded || !FileUtils.copyFile(docPath, savePath)) {
            ToastUtils.showError("下载失败，请查看网络是否正常")
            return
        }
        // Scanning the saved path asks the media store to index the new file.
        MediaScannerConnection.scanFile(mContext,
                arrayOf(File(savePath).toString()),
                null, null)
        requestDownload()
    }

    /**
     * A VIP user only gets the overlay, button and scrolling unlocked, with no reload. A non-VIP
     * user goes through refreshVipView, which also reloads the document.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserEvent(event: UserEvent) {
        if (UserSession.getInstance().isVip()) {
            findViewById<ConstraintLayout>(R.id.cons_blur).visibility=View.GONE
            if (download != null) {
                download!!.visibility=View.VISIBLE
            }
            findViewById<NoScrollWebView>(R.id.exam_web).setScrollChange(true)
        } else {
            refreshVipView()
        }
    }

    companion object {

        /**
         * Opens the exam screen with its three extras only for a logged-in user. Otherwise it
         * opens LoginIndexActivity, and the extras are dropped.
         */
        fun start(context: Context, path: String, title: String, examId: String) {
            if (UserSession.getInstance().isLogin()) {
                context.startActivity<ExamActivity>(
                        "path" to path,
                        "title" to title,
                        "examId" to examId)
            } else {
                LoginIndexActivity.start(context, false)
            }

        }

        /**
         * Gives VipClickListener the instance's mActivity as a BaseActivity to start
         * VipCenterActivity from.
         */
        fun getActivity(instance: ExamActivity): BaseActivity {
            return instance.mActivity
        }
    }
}
