/*
 * Shows the signed-in user's downloaded papers in a list and opens a tapped paper in a PDF preview
 * or the exam screen. initViews registers for EventBus, shows the loader, connects
 * PaperFileAdapter to historyItems and then loads the list. Each load empties the list first. For
 * a signed-in user it then posts the user id to api/getUserDownPaperList, and the result or error
 * callback hides the loader. DownHistory and UserEvent events both rerun the same load.
 */
package com.solrevia.ntao.ik.home

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.ExamActivity
import com.solrevia.ntao.ik.activity.PreviewPdfActivity
import com.solrevia.ntao.ik.b.PaperFileAdapter
import com.solrevia.ntao.ik.base.BaseFragment
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.entity.HomeItemFileModel
import com.solrevia.ntao.ik.entity.RecommendModel
import com.solrevia.ntao.ik.loginAndVip.model.DownHistory
import com.solrevia.ntao.ik.loginAndVip.model.UserEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

class DownHistoryFragment : BaseFragment() {

    private lateinit var downHistoryAdapter: PaperFileAdapter
    /**
     * This is the backing list shared with the adapter. Every reload clears and refills it in
     * place and then notifies the adapter.
     */
    private val historyItems = mutableListOf<HomeItemFileModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_down_history
    }

    override fun initViews() {
        registerEventBus()
        showLoading()
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("下载记录")
        downHistoryAdapter = PaperFileAdapter()

        requireView().findViewById<RecyclerView>(R.id.down_rv).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.down_rv).adapter = downHistoryAdapter
        // The adapter is handed this same list, which is why later code only changes historyItems
        // and then calls notifyDataSetChanged.
        downHistoryAdapter.setNewInstance(historyItems)
        downHistoryAdapter.setOnItemClickListener { adapter, view, i -> onHistoryItemClick(adapter, view, i) }

        // This call must come after the adapter is assigned, because loadDownHistory notifies the
        // lateinit adapter.
        loadDownHistory()
    }

    private fun loadDownHistory() {
        val userId = UserSession.getInstance().getUserId()

        // 未登录时只清空列表
        if (userId.isEmpty()) {
            hideLoading()
            historyItems.clear()
            downHistoryAdapter.notifyDataSetChanged()
        } else {

            // Emptied and shown empty before the request, so no stale row stays on screen or
            // under a tap while it runs, or after it fails.
            historyItems.clear()
            downHistoryAdapter.notifyDataSetChanged()

            // RxLife.to(this) binds the subscription to this fragment's lifecycle, so it is
            // disposed along with the fragment.
            RxHttp.postForm("api/getUserDownPaperList")
                .add("userId", userId)
                .asClass(RecommendModel::class.java)
                .to(RxLife.to(this))
                .subscribe(
                    Consumer { model ->
                        onDownHistoryLoaded(
                            model
                        )
                    },
                    Consumer { e -> onDownHistoryError(e) }
                )
        }
    }

    private fun onDownHistoryLoaded(model: RecommendModel) {
        hideLoading()
        // A non-200 code or null data leaves the list empty. The error path only hides the loader.
        // Cleared again first, since two overlapping reloads would each append their rows.
        if (model.code == 200 && model.data != null) {
            historyItems.clear()
            historyItems.addAll(model.data!!)
            downHistoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * This only hides the loader. The list stays as the earlier clear left it, which is empty.
     */
    private fun onDownHistoryError(e: Throwable) {
        hideLoading()
    }

    private fun onHistoryItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // i indexes historyItems directly, which works because the adapter displays that same
        // list. The check is case-sensitive: "a.pdf" opens PreviewPdfActivity, while "a.PDF" goes
        // to ExamActivity.
        if (historyItems[i].testPaperFileName.endsWith(".pdf")) {
            PreviewPdfActivity.launch(
                mActivity,
                historyItems[i].testPaperFileUrl,
                historyItems[i].testPaperFileName,
                historyItems[i].id
            )
        } else {
            ExamActivity.start(
                mActivity,
                historyItems[i].testPaperFileUrl,
                historyItems[i].testPaperFileName,
                historyItems[i].id
            )
        }
    }

    /**
     * Both subscribers depend on registerEventBus in initViews. They run on the main thread, where
     * the adapter may be updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doDownHistory(event: DownHistory) {
        loadDownHistory()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        loadDownHistory()
    }
}
