/*
 * Searches test papers by name and shows the results in a paged list that loads more as the user
 * scrolls. The keyboard's search action starts a new query: it resets the page to 1, empties the
 * shared result list and sends a request. Scrolling to the end asks for the next page, using
 * whatever text is in the input at that moment. Each response is appended to searchResults, and
 * the adapter is then notified. Tapping a result opens a PDF preview or an exam screen, depending
 * on the file name.
 */
package com.solrevia.ntao.ik.activity

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.base.AppBaseActivity
import com.solrevia.ntao.ik.b.PaperFileLoadMoreCopyAdapter
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.entity.HomeItemFileModel
import com.solrevia.ntao.ik.entity.RecommendModel
import com.solrevia.ntao.ik.loginAndVip.ui.LoginIndexActivity
import com.solrevia.ntao.ik.util.ToastUtils
import com.solrevia.ntao.ik.util.click.ClickTimeTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class SearchActivity : AppBaseActivity() {
    /**
     * Shows searchResults itself: the code changes that list directly and then calls
     * notifyDataSetChanged, and never hands the adapter a new list.
     */
    private lateinit var searcherAdapter: PaperFileLoadMoreCopyAdapter
    private val searchResults: MutableList<HomeItemFileModel> = mutableListOf()
    /**
     * Next page to request, counting from 1; it goes up only after a full page of 20 comes back.
     */
    private var page = 1

    /**
     * Users who are not logged in get the login screen instead of search.
     */
    companion object SearchLauncher {
        fun start(context: Context) {
            if (UserSession.getInstance().isLogin) {
                context.startActivity<SearchActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun init() {
        topBar.setTitle("搜索")
        val backButton = topBar.addLeftImageButton(
            R.mipmap.image_top_back,
            R.id.topbar_iv_back
        )
        backButton.setOnClickListener(
            DebounceClickListener(
                backButton, 200L, this
            )
        )

        rv_searcher.layoutManager = LinearLayoutManager(mContext)
        searcherAdapter = PaperFileLoadMoreCopyAdapter()
        rv_searcher.adapter = searcherAdapter
        searcherAdapter.setNewInstance(searchResults)
        // Load-more reuses the current input text and page, so editing the text without pressing
        // search mixes two queries in one list.
        searcherAdapter.loadMoreModule.setOnLoadMoreListener {
            onSearchButtonClick()
        }
        searcherAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }


        // Clearing the list before the request stops the previous query's results from staying
        // above the new ones.
        input.onEditorAction { _, actionCode, _ ->
            if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                setPage(1)
                // 新的搜索从空列表开始
                searchResults.clear()
                searcherAdapter.notifyDataSetChanged()
                searchPapers(input.text.toString())
            }
        }
    }

    /**
     * Finishes the activity on click, ignoring repeat clicks. With interval 200, clicks at 1000 ms
     * and 1150 ms close it once, because 150 is not over 200.
     */
    class DebounceClickListener(
        private val target: View,
        private val interval: Long,
        private val activity: SearchActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            // Checkable targets skip the time check.
            if (now - ClickTimeTag.getLastClickTime(target) > interval
                || target is Checkable
            ) {
                ClickTimeTag.setLastClickTime(target, now)
                activity.finish()
            }
        }
    }

    private fun onSearchButtonClick() {
        searchPapers(input.text.toString())
    }

    /**
     * The ".pdf" check is case-sensitive, so a name ending in ".PDF" opens the exam screen.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (searchResults[position].testPaperFileName.endsWith(".pdf")) {
            PreviewPdfActivity.launch(
                mActivity,
                searchResults[position].testPaperFileUrl,
                searchResults[position].testPaperFileName,
                searchResults[position].id
            )
        } else { //做题
            ExamActivity.start(
                mActivity,
                searchResults[position].testPaperFileUrl,
                searchResults[position].testPaperFileName,
                searchResults[position].id
            )
        }
    }

    private fun searchPapers(testPaperName: String) {
        showLoading("加载中")
        val param = RxHttp.postForm("/api/getPaperGraduatePage")
        param.add("userId", UserSession.getInstance().userId)
        param.add("testPaperName", testPaperName)
        param.add("page", page)
        param.add("limit", 20)
        val activity = this@SearchActivity
        // RxLife ties the subscription to this activity's lifecycle.
        param.asClass(RecommendModel::class.java)
            .to(RxLife.to(this@SearchActivity))
            .subscribe(
                { onSearchSuccess(activity, it) },
                { onSearchError(activity, it) }
            )
    }

    private fun onSearchSuccess(activity: SearchActivity, stringModel: RecommendModel?) {
        activity.hideLoading()
        if (stringModel?.code == 200 && stringModel.data != null) {
            // A full page of 20 means more may follow. For 45 matches, pages 1 and 2 each return
            // 20 and move page to 3, and page 3 returns 5 and ends load-more. For exactly 40, page
            // 3 returns 0 items and ends it.
            if (stringModel.data!!.size == 20) {
                activity.searchResults.addAll(stringModel.data!!)
                activity.searcherAdapter.notifyDataSetChanged()
                activity.searcherAdapter.loadMoreModule.loadMoreComplete()
                activity.page++
            } else {
                activity.searchResults.addAll(stringModel.data!!)
                activity.searcherAdapter.notifyDataSetChanged()
                activity.searcherAdapter.loadMoreModule.loadMoreEnd(false)
            }
        } else {
            // A non-200 code or null data is handled like a network error; marking load-more as
            // failed lets the user retry the same page.
            ToastUtils.show("数据加载失败，请查看网络是否正常")
            activity.searcherAdapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * A failed request leaves page and the list as they are.
     */
    private fun onSearchError(activity: SearchActivity, throwable: Throwable) {
        activity.hideLoading()
        ToastUtils.show("数据加载失败，请查看网络是否正常")
        activity.searcherAdapter.loadMoreModule.loadMoreFail()
    }

    fun setPage(page: Int) {
        this.page = page
    }
}
