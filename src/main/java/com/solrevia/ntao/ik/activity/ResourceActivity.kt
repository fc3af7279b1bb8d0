/*
 * Shows a paged list of graduate paper files for the graduateType, coursesType and majorType
 * passed as intent extras, and lets the user search them by name. Both the plain listing and the
 * search post to the same endpoint in pages of 20. Results go into the shared papers list that
 * backs the adapter. The page and searching fields decide which request the next load-more sends.
 * init must read the extras and attach the adapter before the first loadPapers, because the
 * request reads graduateType and the callbacks use adapter.
 */
package com.solrevia.ntao.ik.activity

import android.app.Service
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.b.PaperFileLoadMoreAltAdapter
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.entity.HomeItemFileModel
import com.solrevia.ntao.ik.entity.RecommendModel
import com.solrevia.ntao.ik.loginAndVip.ui.LoginIndexActivity
import com.solrevia.ntao.ik.util.ToastUtils
import com.solrevia.ntao.ik.util.click.ClickTimeTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.aty_resource.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import rxhttp.wrapper.param.RxHttp

class ResourceActivity : BaseActivity() {
    private lateinit var adapter: PaperFileLoadMoreAltAdapter
    /**
     * Set once a search starts and never cleared, so every later load-more pages through search
     * results for the current input text.
     */
    var searching: Boolean = false
    /**
     * Next page to request. It grows only after a full page arrives and goes back to 1 only when a
     * new search starts; a request for page 1 clears papers first.
     */
    var page = 1
    private var coursesType: String = ""
    private var majorType: String = ""
    lateinit var graduateType: String
    /**
     * The same list is handed to the adapter through setNewData, so adding to it and calling
     * notifyDataSetChanged updates the view, and click positions index straight into it.
     */
    private val papers = mutableListOf<HomeItemFileModel>()

    /**
     * With 45 matching papers, page 1 returns 20 and page becomes 2, page 2 returns 20 and page
     * becomes 3, then page 3 returns 5 and load-more is ended with page left at 3.
     */
    private fun loadPapers() {
        showLoading("加载中")
        if (page == 1) papers.clear()
        val param = RxHttp.postForm("/api/getPaperGraduatePage")
        param.add("userId", UserSession.getInstance().getUserId())
        param.add("graduateType", graduateType)
        param.add("coursesType", coursesType)
        param.add("majorType", majorType)
        param.add("page", page)
        param.add("limit", 20)
        param.asClass(RecommendModel::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { item ->
                    hideLoading()
                    // A non-200 code or null data counts as a failure, the same as a network
                    // error.
                    if (item.code == 200 && item.data != null) {
                        // Only a full page of 20 suggests more rows. Because page is advanced only
                        // here, a retry after a failure asks for the same page again.
                        if (item.data.size == 20) {
                            papers.addAll(item.data)
                            adapter.notifyDataSetChanged()
                            adapter.loadMoreModule.loadMoreComplete()
                            page++
                        } else {
                            papers.addAll(item.data)
                            adapter.notifyDataSetChanged()
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                    } else {
                        ToastUtils.show("数据加载失败，请查看网络是否正常")
                        adapter.loadMoreModule.loadMoreFail()
                    }
                },
                {
                    // On a thrown error page stays unchanged, so the next load-more repeats the
                    // same request.
                    hideLoading()
                    ToastUtils.show("数据加载失败，请查看网络是否正常")
                    adapter.loadMoreModule.loadMoreFail()
                }
            )
    }


    companion object Launcher {
        /**
         * Only logged-in users reach the list; otherwise the login screen opens and the three type
         * values are not kept.
         */
        fun start(
            context: Context,
            graduateType: String,
            coursesType: String,
            majorType: String
        ) {
            if (UserSession.getInstance().isLogin()) {
                // These extra keys must match the ones init reads.
                AnkoInternals.internalStartActivity(
                    context,
                    ResourceActivity::class.java,
                    arrayOf(
                        "graduateType" to graduateType,
                        "coursesType" to coursesType,
                        "majorType" to majorType
                    )
                )
            } else {
                LoginIndexActivity.start(context, false);
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.aty_resource

    /**
     * Maps a coursesType code to the title shown when graduateType is not "2". Any unknown code,
     * including the text "null" from a missing extra, falls back to 其它.
     */
    private fun categoryName(category: String): String {
        return when (category) {
            "1" -> "政治"
            "2" -> "英语"
            "3" -> "数学"
            "4" -> "管综"
            "5" -> "医学"
            "6" -> "教育学"
            "7" -> "心理学"
            "8" -> "历史学"
            "9" -> "农学"
            "10" -> "经济学"
            "11" -> "法硕（法学"
            "12" -> "法硕（非法学）"
            "13" -> "计算机学"
            else -> "其它"
        }
    }

    private fun onLoadMore() {
        if (searching){
            // Reads the box at the moment of loading, so text edited without pressing search
            // changes the query for later pages.
            searchPapers(input.text.toString())
        }else {
            this.loadPapers()
        }
    }
    private fun onPaperClicked(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A name containing ".pdf" anywhere opens the PDF preview; every other name opens the exam
        // screen with the same url, name and id.
        if (papers[position].testPaperFileName.contains(".pdf")){
            PreviewPdfActivity.launch(mActivity,papers[position].testPaperFileUrl,papers[position].testPaperFileName,papers[position].id);
        }else{
            ExamActivity.start(
                mActivity,
                papers[position].testPaperFileUrl,
                papers[position].testPaperFileName,
                papers[position].id
            )
        }
    }

    private fun searchPapers(name: String) {
        // An empty name returns before any clearing or request.
        if (name.isEmpty()) return
        if (page == 1) papers.clear()

        showLoading("加载中")
        val param = RxHttp.postForm("/api/getPaperGraduatePage")
        param.add("userId", UserSession.getInstance().getUserId())
        param.add("graduateType", graduateType)
        param.add("coursesType", coursesType)
        param.add("majorType", majorType)
        // Identical to loadPapers apart from this name filter; the search path also passes true to
        // loadMoreEnd.
        param.add("testPaperName", name)
        param.add("page", page)
        param.add("limit", 20)
        param.asClass(RecommendModel::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { item ->
                    hideLoading()
                    if (item.code == 200 && item.data != null) {
                        if (item.data.size == 20) {
                            papers.addAll(item.data)
                            adapter.notifyDataSetChanged()
                            adapter.loadMoreModule.loadMoreComplete()
                            page++
                        } else {
                            papers.addAll(item.data)
                            adapter.notifyDataSetChanged()
                            adapter.loadMoreModule.loadMoreEnd(true)
                        }
                    } else {
                        ToastUtils.show("数据加载失败，请查看网络是否正常")
                        adapter.loadMoreModule.loadMoreFail()
                    }
                },
                {
                    hideLoading()
                    ToastUtils.show("数据加载失败，请查看网络是否正常")
                    adapter.loadMoreModule.loadMoreFail()
                }
            )
    }

    override fun init() {
        // A missing extra becomes the text "null" here, not a Kotlin null.
        graduateType = intent.getStringExtra("graduateType").toString();
        coursesType = intent.getStringExtra("coursesType").toString();
        majorType = intent.getStringExtra("majorType").toString();
        if ("2" == graduateType) {
            topBar.setTitle("专业课资料")
        } else {
            topBar.setTitle(categoryName(coursesType))
        }
        val button = topBar.addRightImageButton(R.drawable.about, R.id.innerRight)
        // The right-hand button closes the screen, with clicks within 200 ms of the last accepted
        // one ignored.
        button.setOnClickListener(DebouncedClickListener(button, 200, this))

        adapter = PaperFileLoadMoreAltAdapter()

        rv_resource.layoutManager = LinearLayoutManager(mContext)
        rv_resource.adapter = adapter
        adapter.setNewData(papers)
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        adapter.setOnItemClickListener { adapter, view, position -> onPaperClicked(adapter, view, position) }
        input.onEditorAction { v, actionId, event ->
            //判断是否是搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH && input.text.isNotEmpty()) {
                val inputMethodManager: InputMethodManager = getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)

                // Resetting page first makes searchPapers clear the old rows. searching is set
                // right after the call, before the asynchronous response can arrive.
                page = 1
                searchPapers(input.text.toString())
                searching = true
            }
        }

        // The first load runs only after the adapter and its load-more listener are attached.
        loadPapers()
    }
    /**
     * Click listener that calls finish on the activity only when enough time has passed since the
     * last accepted click, as recorded by ClickTimeTag for the view.
     */
    private class DebouncedClickListener(
        private val view: View,
        private val time: Long,
        private val activity: ResourceActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // With time 200 and a last accepted click at 1000 ms, a click at 1150 is ignored and
            // one at 1250 is accepted. A Checkable view is accepted every time.
            if (currentTime - ClickTimeTag.getTime(view) > time || view is Checkable) {
                ClickTimeTag.setTime(view, currentTime)
                activity.finish();
            }
        }
    }
}
