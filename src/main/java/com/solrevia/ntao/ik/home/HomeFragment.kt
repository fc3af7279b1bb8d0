/*
 * Shows a home list of paper files fetched page by page from a recommend endpoint, with a header
 * of shortcut views above it. initViews builds the adapter, attaches the header and its click
 * listeners, then calls loadPage for the first page. The adapter's load-more callback calls
 * loadPage again for each later page. loadPage appends results to homeItems, the list handed to
 * the adapter, and advances page only after a full page. Header clicks pass through per-view
 * throttling listeners into handleHeaderClick, which opens a screen per view id, while row clicks
 * open a PDF preview or an exam screen by file name.
 */
package com.solrevia.ntao.ik.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.ExamActivity
import com.solrevia.ntao.ik.activity.PreviewPdfActivity
import com.solrevia.ntao.ik.activity.ResourceActivity
import com.solrevia.ntao.ik.activity.SearchActivity
import com.solrevia.ntao.ik.b.PaperFileLoadMoreAdapter
import com.solrevia.ntao.ik.base.BaseFragment
import com.solrevia.ntao.ik.entity.HomeItemFileModel
import com.solrevia.ntao.ik.entity.RecommendModel
import com.solrevia.ntao.ik.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

class HomeFragment : BaseFragment() {
    /**
     * Data list for the adapter; it only grows, by appending each fetched page, and onItemClick
     * indexes into it by position.
     */
    private val homeItems = ArrayList<HomeItemFileModel>()
    /**
     * Assigned first in initViews; loadPage's callbacks read it, so loadPage must not run before
     * initViews.
     */
    private lateinit var homeAdapter: PaperFileLoadMoreAdapter
    /**
     * Next page number to request, starting at 1; raised only after a response holds exactly 20
     * items.
     */
    private var page = 1
    
    private fun loadPage() {
        // Sends page and limit as form fields; the 20 here must match the size check below, or
        // paging will stop early or never stop.
        val request = RxHttp.postForm("/api/getPaperGraduateRecommendPage")
        request.add("page", page)
        request.add("limit", 20)
        // Parses the response into RecommendModel; RxLife.to(this) ties the subscription to this
        // fragment's lifecycle.
        request.asClass(
            RecommendModel::class.java
        ).to(RxLife.to(this)).subscribe(
            {
                // Success callback; only code 200 with non-null data counts as data, and anything
                // else falls to the same handling as a request error.
                hideLoading()
                if (it.code == 200 && it.data != null) {
                    // A full page means more items may follow
                    if (it.data!!.size == 20) {
                        // Example: page 1 returns 20 items, so the list holds 20 rows, load-more
                        // is re-armed and page becomes 2.
                        homeItems.addAll(it.data!!)
                        homeAdapter.notifyDataSetChanged()
                        homeAdapter.loadMoreModule.loadMoreComplete()
                        page++
                    } else {
                        // A short page, including an empty one, ends paging: e.g. page 2 returning
                        // 5 items after a full page 1 gives 25 rows, stops load-more and leaves
                        // page at 2.
                        homeItems.addAll(it.data!!)
                        homeAdapter.notifyDataSetChanged()
                        homeAdapter.loadMoreModule.loadMoreEnd(false)
                    }
                } else {
                    ToastUtils.showToast("数据加载失败，请查看网络是否正常")
                    // Marks load-more as failed and leaves homeItems as it was.
                    homeAdapter.loadMoreModule.loadMoreFail()
                }
            }, {
                // Error callback for request or parse failures; shows the same toast and failure
                // state as a bad response.
                hideLoading()
                ToastUtils.showToast("数据加载失败，请查看网络是否正常")
                homeAdapter.loadMoreModule.loadMoreFail()
            })
    }
    /**
     * Attaches a throttling listener to each of the nine header views, each with a 200 ms interval
     * and a reference to this fragment, so all of them end in handleHeaderClick.
     */
    private fun bindHeaderClicks(headView: View) {
        val homeSearch = headView.findViewById<View>(R.id.home_search)
        homeSearch.setOnClickListener(SearchClickListener(homeSearch, 200L, this@HomeFragment))
        val homeBanner = headView.findViewById<View>(R.id.home_banner)
        homeBanner.setOnClickListener(BannerClickListener(homeBanner, 200L, this@HomeFragment))
        val homeResource = headView.findViewById<View>(R.id.home_resource)
        homeResource.setOnClickListener(ResourceClickListener(homeResource, 200L, this@HomeFragment))
        val homePaper = headView.findViewById<View>(R.id.home_paper)
        homePaper.setOnClickListener(PaperClickListener(homePaper, 200L, this@HomeFragment))
        val homeExam = headView.findViewById<View>(R.id.home_exam)
        homeExam.setOnClickListener(ExamClickListener(homeExam, 200L, this@HomeFragment))
        val homeExercise = headView.findViewById<View>(R.id.home_exercise)
        homeExercise.setOnClickListener(ExerciseClickListener(homeExercise, 200L, this@HomeFragment))
        val homeCourse = headView.findViewById<View>(R.id.home_course)
        homeCourse.setOnClickListener(CourseClickListener(homeCourse, 200L, this@HomeFragment))
        val homeNote = headView.findViewById<View>(R.id.home_note)
        homeNote.setOnClickListener(NoteClickListener(homeNote, 200L, this@HomeFragment))
        val homeVideo = headView.findViewById<View>(R.id.home_video)
        homeVideo.setOnClickListener(VideoClickListener(homeVideo, 200L, this@HomeFragment))
    }
    
    /**
     * Names ending in ".pdf" go to PreviewPdfActivity, others to ExamActivity, both with the file
     * URL, name and id. The check is case-sensitive, so "a.PDF" takes the ExamActivity branch.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (homeItems[position].testPaperFileName.endsWith(".pdf")) {
            PreviewPdfActivity.launch(
                mActivity,
                homeItems[position].testPaperFileUrl,
                homeItems[position].testPaperFileName,
                homeItems[position].id
            )
        } else {
            ExamActivity.start(
                mActivity,
                homeItems[position].testPaperFileUrl,
                homeItems[position].testPaperFileName,
                homeItems[position].id
            )
        }
    }
    
    /**
     * Load-more callback from the adapter; requests whatever number page currently holds.
     */
    private fun onLoadMore() {
        loadPage()
    }
    /**
     * Routes a header click by view id; the banner has no action, each ResourceActivity shortcut
     * passes its own fixed three string arguments, and ids not listed do nothing.
     */
    private fun handleHeaderClick(view: View) {
        when (view.id) {
            R.id.home_search -> SearchActivity.start(mContext)
            R.id.home_banner -> {}
            R.id.home_resource -> ResourceActivity.start(mContext, "2", "", "")
            R.id.home_paper -> ResourceActivity.start(mContext, "1", "1", "1")
            R.id.home_exam -> ResourceActivity.start(mContext, "1", "2", "1")
            R.id.home_exercise -> ResourceActivity.start(mContext, "1", "2", "2")
            R.id.home_course -> ResourceActivity.start(mContext, "1", "3", "1")
            R.id.home_note -> ResourceActivity.start(mContext, "1", "3", "2")
            R.id.home_video -> ResourceActivity.start(mContext, "1", "3", "3")
        }
    }

    override fun initViews() {
        homeAdapter = PaperFileLoadMoreAdapter()
        // requireView needs the fragment's view to exist, so initViews must be called after the
        // view is created.
        val homeRv = requireView().findViewById<RecyclerView>(R.id.home_rv)
        homeRv.layoutManager = LinearLayoutManager(mContext)
        homeRv.adapter = homeAdapter
        // Inflated with a null parent, so the header is not attached here; addHeaderView puts it
        // into the adapter.
        val headView: View = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_head, null)
        homeAdapter.addHeaderView(headView)
        // Bound after inflation, since the listeners look their views up by id inside headView.
        bindHeaderClicks(headView)
        homeAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        // The adapter is handed homeItems, and loadPage relies on this by appending to homeItems
        // and calling notifyDataSetChanged instead of passing new data to the adapter.
        homeAdapter.setNewInstance(homeItems)
        // Loading more requests the current page number, which failure paths never advance.
        homeAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // First request, for page 1, made only once the adapter exists, since its callbacks use
        // the adapter's load-more state.
        loadPage()
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun getLayoutId(): Int = R.layout.fragment_home
    
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Each listener ignores repeated clicks that come within the interval
    private class SearchClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Example with the 200 ms interval: if the last accepted click was stored at 1000, a click
         * at 1150 (gap 150) is ignored and one at 1250 (gap 250) runs and stores 1250. Only
         * accepted clicks update the stored time, so the window counts from the last accepted
         * click.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            // A Checkable target skips the time check and runs on every click.
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }

    private class BannerClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Same throttle as SearchClickListener; since the banner has no action in
         * handleHeaderClick, an accepted click only updates the stored time.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }

    private class ResourceClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Same throttle; an accepted click opens ResourceActivity through handleHeaderClick.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }

    private class PaperClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Same throttle; the time check and handleHeaderClick use target, not the view passed to
         * onClick.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }

    private class ExamClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Same throttle and routing as the other header listeners.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }

    private class ExerciseClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Same throttle and routing as the other header listeners.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }

    private class CourseClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Same throttle and routing as the other header listeners.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }

    private class NoteClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Same throttle and routing as the other header listeners.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }

    private class VideoClickListener(private val target: View, private val interval: Long, private val fragment: HomeFragment) : View.OnClickListener {
        /**
         * Last of the nine listeners; each holds the fragment strongly and reaches
         * handleHeaderClick through it.
         */
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - com.solrevia.ntao.ik.util.click.ClickTimeTag.getTime(target) > interval || target is Checkable) {
                com.solrevia.ntao.ik.util.click.ClickTimeTag.setTime(target, current)
                fragment.handleHeaderClick(target)
            }
        }
    }
}
