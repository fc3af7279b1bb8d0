/*
 * Shows a PDF fetched from a URL passed in the intent, and lets VIP users save it to the documents
 * folder. init reads the extras and builds the top bar, then refreshVipView sets the overlay and
 * button for the user's VIP state and calls downloadPdf, which writes the file to the cache and
 * calls initPdfViewer on success. Saving goes through the download button, the permission callback
 * and saveDocument, which copies the cached file and then calls recordDownload to log it on the
 * server. vipUnlocked, pdfDownloaded and pdfFilePath are shared by these steps, and UserEvent
 * messages re-evaluate VIP state.
 */
package com.solrevia.ntao.ik.activity

import android.content.Context
import android.media.MediaScannerConnection
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.FrameLayout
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
import com.solrevia.ntao.ik.loginAndVip.ui.VipCenterActivity
import com.solrevia.ntao.ik.util.FileUtils
import com.solrevia.ntao.ik.util.ToastUtils
import com.solrevia.ntao.ik.util.click.ClickTimeTag
import com.solrevia.ntao.ik.view.MarqueeView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import es.voghdev.pdfviewpager.library.PDFViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import java.io.File

class PreviewPdfActivity : BaseActivity() {
    /**
     * The touch listener set in initPdfViewer reads this on every touch, so changing it takes
     * effect without rebuilding the viewer.
     */
    private var vipUnlocked = false
    private var path = ""
    private var title = ""
    private var examId = ""
    private var downloadButton: Button? = null
    private lateinit var pdfViewPager: PDFViewPager
    private var pdfFilePath = ""
    /**
     * Reset at the start of each download and set only on success, so saveDocument refuses while a
     * download is running or after one failed.
     */
    private var pdfDownloaded = false

    override fun getLayoutId(): Int = R.layout.activity_pdf_preview

    override fun init() {
        initWindow()
        registerEventBus()

        path = intent.getStringExtra("path").toString()
        title = intent.getStringExtra("title").toString()
        examId = intent.getStringExtra("examId").toString()
        // Returning here skips all view setup and the download.
        if (path.isEmpty()) {
            finish()
            return
        }

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(title)
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.mipmap.iv_back_b, R.drawable.back)
        // 200 ms is the debounce interval, the same for all three listeners on this screen.
        backButton.setOnClickListener(PreviewBackClickListener(backButton, 200L, this))

        // The button's visibility is not set here; refreshVipView sets it right after.
        downloadButton = findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightTextButton("下载", R.drawable.pdf_icon_down)
        downloadButton?.let {
            it.setOnClickListener(PreviewDownloadClickListener(it, 200L, this))
        }

        val vipView = findViewById<ImageView>(R.id.open_vip_centre)
        vipView.setOnClickListener(PreviewVipClickListener(vipView, 200L, this))

        findViewById<MarqueeView>(R.id.mqv)
            .setContent("在线预览文档可能会存在图片无法加载的情况，下载后可以正常展示图片，请放心下载！")
        findViewById<MarqueeView>(R.id.mqv).setTextColor(R.color.common_white_text)
        findViewById<MarqueeView>(R.id.mqv).setTextSpeed(2.0f)
        findViewById<MarqueeView>(R.id.mqv).setTextSize(14.0f)

        // Besides updating the overlay, this starts the PDF download, so the file is fetched as
        // part of init.
        refreshVipView()
    }

    /**
     * Logs a completed save on the server under the exam id and user id. Only a response with code
     * 200 shows the success toast and posts DownHistory. Any other code, and any error, just hides
     * the loading dialog. RxLife binds the request to this activity's lifecycle.
     */
    private fun recordDownload() {
        showLoading("下载中")
        val request = RxHttp.postForm("api/addUserDownGraduate")
        request.add("testPaperGraduateId", examId)
        request.add("userId", UserSession.getInstance().getUserId())
        request.asClass(BaseModel::class.java).to(RxLife.to(this)).subscribe(
            { baseModel: BaseModel ->
                hideLoading()
                if (baseModel.code == 200) {
                    baseModel.data
                    ToastUtils.showShort("下载成功,可以在本地文档中查看")
                    EventBus.getDefault().post(DownHistory())
                }
            },
            { hideLoading() })
    }

    private fun refreshVipView() {
        if (UserSession.getInstance().isVip()) {
            findViewById<ConstraintLayout>(R.id.cons_blur).visibility = View.GONE
            downloadButton?.visibility = View.VISIBLE
            vipUnlocked = true
        } else {
            findViewById<ConstraintLayout>(R.id.cons_blur).visibility = View.VISIBLE
            downloadButton?.visibility = View.GONE
        }
        // Every call starts a fresh download, including calls made from doUserEvent.
        downloadPdf()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserEvent(event: UserEvent) {
        if (UserSession.getInstance().isVip()) {
            findViewById<ConstraintLayout>(R.id.cons_blur).visibility = View.GONE
            downloadButton?.visibility = View.VISIBLE
            vipUnlocked = true
        } else {
            vipUnlocked = false
            refreshVipView()
        }
    }

    private fun downloadPdf() {
        // The name is title followed by examId. For example, title "Math" and examId "12" give the
        // cache dir path plus "Math12.pdf".
        pdfFilePath = (App.getInstance().getPdfCacheDir() + title + examId + ".pdf")

        pdfDownloaded = false
        // On success the viewer is built on the UI thread. On error only a toast shows and
        // pdfDownloaded stays false.
        RxHttp.get(path)
            .asDownload(pdfFilePath).to(RxLife.to(this)).subscribe({ pdfPath ->
                runOnUiThread { pdfDownloaded = true; initPdfViewer() }
            }, { error: Throwable ->
                ToastUtils.showError(error.message)
            })
    }

    private fun initPdfViewer() {
        // A new viewer is built for each finished download.
        pdfViewPager = PDFViewPager(mContext, pdfFilePath)

        val container = findViewById<FrameLayout>(R.id.fl_pdf_preview)
        // Clearing the container first stops viewers from repeated downloads from stacking up.
        container.removeAllViews()
        // -1 is MATCH_PARENT for both width and height.
        container.addView(pdfViewPager, FrameLayout.LayoutParams(-1, -1))

        // Touches are consumed (no paging) until VIP is unlocked
        pdfViewPager.setOnTouchListener(View.OnTouchListener { _, _ -> !vipUnlocked })
    }

    /**
     * Reached only through the permission callback. It copies the cached PDF into the doc dir
     * under a .pdf name, then records the download. Until the PDF is downloaded nothing is saved.
     */
    fun saveDocument() {
        // The documents folder is created before the copy so that the target path can be written.
        FileUtils.makeDirs(App.getInstance().getDocDir())
        // This uses the same title plus examId file name as the cached copy, with an explicit "/"
        // between folder and name.
        val docPath = App.getInstance().getDocDir().toString() + "/" + title + examId + ".pdf"
        // The flag is checked first, so no copy is tried while the cache file is missing or
        // partial. A failed copy shows the same network error toast.
        if (!pdfDownloaded || !FileUtils.copyFile(pdfFilePath, docPath)) {
            ToastUtils.showError("下载失败，请查看网络是否正常")
            return
        }
        // The media scan makes the new file visible to other apps; its type follows the extension.
        MediaScannerConnection.scanFile(
            mContext, arrayOf(File(docPath).toString()), null, null
        )
        // The server record is made only after the local copy has succeeded.
        recordDownload()
    }

    /**
     * Opens the VIP center from the blur overlay's image, using the same debounce as the other
     * listeners.
     */
    class PreviewVipClickListener internal constructor(
        private val targetView: View,
        private val interval: Long,
        private val activity: PreviewPdfActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - ClickTimeTag.getLastClickTime(targetView) > interval || targetView is Checkable) {
                ClickTimeTag.setLastClickTime(targetView, currentTime)
                VipCenterActivity.start(activity.mActivity)
            }
        }
    }

    companion object {
        /**
         * Users who are not logged in are sent to the login screen and never reach this activity.
         * The extra keys here must match the ones init reads.
         */
        fun launch(context: Context, path: String, title: String, examId: String) {
            if (UserSession.getInstance().isLogin()) {
                context.startActivity<PreviewPdfActivity>(
                    "path" to path,
                    "title" to title,
                    "examId" to examId
                )
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
