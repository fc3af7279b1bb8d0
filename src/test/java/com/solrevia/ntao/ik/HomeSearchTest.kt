/*
 * Checks the paged lists of papers on the home tab, the search screen and the resource screen
 * against the stub server, and where their header buttons and rows lead. Each list test loads a
 * first page, makes one further page fail by pointing RxHttp at a closed port, then asks again and
 * expects the full count with the footer at End. Where a click first leads to the login screen,
 * logIn lets the same click through.
 */
package com.solrevia.ntao.ik

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.solrevia.ntao.ik.activity.ExamActivity
import com.solrevia.ntao.ik.activity.MainActivity
import com.solrevia.ntao.ik.activity.PreviewPdfActivity
import com.solrevia.ntao.ik.activity.ResourceActivity
import com.solrevia.ntao.ik.activity.SearchActivity
import com.solrevia.ntao.ik.loginAndVip.ui.LoginIndexActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import rxhttp.wrapper.param.RxHttp

/** The home tab's list and header, the paper search and the resource lists. */
class HomeSearchTest : ScreensTest() {

    /**
     * loadMoreToLoading sets the footer to loading and calls the list's load-more listener, as
     * scrolling to the end of the list does.
     */
    private fun loadMore(list: RecyclerView) {
        papers(list).loadMoreModule.loadMoreToLoading()
    }

    /** Fails while a failed further page leaves the list's footer loading for good. */
    private fun failLoadMore(list: RecyclerView) {
        // Nothing listens on port 1, so the request fails; the real address is set back only after
        // the footer shows Fail, so the caller's retry goes to the server.
        RxHttp.setDomain("http://127.0.0.1:1/")
        loadMore(list)
        waitUntil { papers(list).loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        RxHttp.setDomain(server.url())
    }

    private fun search(input: EditText, text: String) {
        input.setText(text)
        // Sends the keyboard's search action, as pressing its search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun resource(vararg types: String): ResourceActivity {
        // Takes at least three types, for the graduateType, coursesType and majorType extras in
        // that order, e.g. ("1", "1", "1") opens the list titled 政治.
        val intent = Intent(RuntimeEnvironment.getApplication(), ResourceActivity::class.java)
            .putExtra("graduateType", types[0]).putExtra("coursesType", types[1]).putExtra("majorType", types[2])
        return open<ResourceActivity>(intent)
    }

    @Test
    fun homeListsRecommendedPapersAPageAtATimeAndItsHeaderOpensScreens() {
        val main = open<MainActivity>()
        val list = main.findViewById<RecyclerView>(R.id.home_rv)
        waitUntil { papers(list).data.size == 20 }
        failLoadMore(list)
        loadMore(list)
        waitUntil { papers(list).data.size == 27 }
        // 27 distinct names after 20 + 7 show the failed page was neither repeated nor skipped on
        // retry.
        assertEquals(27, names(list).distinct().size)
        assertEquals("2024年考研数学二真题", names(list)[20])
        assertEquals(LoadMoreStatus.End, papers(list).loadMoreModule.loadMoreStatus)

        val header = papers(list).headerLayout!!
        drain()
        header.findViewById<View>(R.id.home_search).performClick()
        // Before logIn the search button leads to the login screen instead.
        assertEquals(LoginIndexActivity::class.java.name, startedName())
        logIn("user")
        Thread.sleep(250)
        header.findViewById<View>(R.id.home_search).performClick()
        assertEquals(SearchActivity::class.java.name, startedName())
        header.findViewById<View>(R.id.home_resource).performClick()
        // The resource button sets graduateType "2"; the course button sets all three extras.
        assertEquals("2", nextStarted()!!.getStringExtra("graduateType"))
        header.findViewById<View>(R.id.home_course).performClick()
        val course = nextStarted()!!
        assertEquals(listOf("1", "3", "1"), listOf("graduateType", "coursesType", "majorType").map { course.getStringExtra(it) })
    }

    @Test
    fun aFailedPageIsAskedForAgainAndRowsOpenThePaperByItsKind() {
        RxHttp.setDomain("http://127.0.0.1:1/")
        val main = open<MainActivity>()
        val list = main.findViewById<RecyclerView>(R.id.home_rv)
        // With the first page failed, the home list shows this toast; loadMore below then fetches
        // the first page, not a second one.
        waitUntil { toast() == "数据加载失败，请查看网络是否正常" }
        RxHttp.setDomain(server.url())
        loadMore(list)
        waitUntil { papers(list).data.size == 20 }
        assertEquals("2024年考研政治真题", names(list)[0])

        drain()
        clickRow(list, 12)
        assertEquals(LoginIndexActivity::class.java.name, startedName())
        logIn("user")
        clickRow(list, 12)
        val pdf = nextStarted()!!
        assertEquals(PreviewPdfActivity::class.java.name, pdf.component!!.className)
        // A PDF row opens the preview with the server's file path, the name plus ".pdf" and examId
        // "23"; row 0 opens the exam screen instead.
        assertEquals(listOf(server.url() + "files/english.pdf", "2024年考研英语一真题.pdf", "23"),
            listOf("path", "title", "examId").map { pdf.getStringExtra(it) })
        clickRow(list, 0)
        assertEquals(ExamActivity::class.java.name, startedName())
    }

    @Test
    fun searchFindsPapersByNameAPageAtATime() {
        logIn("user")
        val search = open<SearchActivity>()
        val list = search.findViewById<RecyclerView>(R.id.rv_searcher)
        search(search.findViewById(R.id.input), "政治")
        waitUntil { papers(list).data.size == 20 }
        failLoadMore(list)
        loadMore(list)
        // 22 rows, all containing the query: after the failed page the search paged on with the
        // same text.
        waitUntil { papers(list).data.size == 22 }
        assertTrue(names(list).all { it.contains("政治") })
        assertEquals(LoadMoreStatus.End, papers(list).loadMoreModule.loadMoreStatus)

        // a new query starts again from its first page
        search(search.findViewById(R.id.input), "英语一")
        // Five rows only: the new query replaced the 22 rows instead of adding to them.
        waitUntil { papers(list).data.size == 5 }
        assertTrue(names(list).all { it.contains("英语一") })
    }

    @Test
    fun resourceListsACategoryAndSearchesWithinIt() {
        logIn("user")
        val politics = resource("1", "1", "1")
        val list = politics.findViewById<RecyclerView>(R.id.rv_resource)
        assertEquals("政治", title(politics))
        waitUntil { papers(list).data.size == 20 }
        failLoadMore(list)
        loadMore(list)
        waitUntil { papers(list).data.size == 22 }

        search(politics.findViewById(R.id.input), "2024")
        // Searching within the politics category narrows the list to one row.
        waitUntil { papers(list).data.size == 1 }
        assertEquals("2024年考研政治真题", names(list)[0])

        // graduateType "2" with empty course and major types gets "专业课资料", and coursesType "99"
        // gets "其它".
        assertEquals("专业课资料", title(resource("2", "", "")))
        assertEquals("其它", title(resource("1", "99", "1")))
    }

    /** Fails while ResourceActivity's search key resets the page and sets searching for an empty text too. */
    @Test
    fun anEmptySearchKeepsTheCategoryListAndItsPaging() {
        logIn("user")
        val politics = resource("1", "1", "1")
        val list = politics.findViewById<RecyclerView>(R.id.rv_resource)
        waitUntil { papers(list).data.size == 20 }
        search(politics.findViewById(R.id.input), "")
        // settle, not waitUntil: an empty search changes nothing that could be waited for.
        settle()
        assertEquals(20, papers(list).data.size)
        loadMore(list)
        waitUntil { papers(list).data.size == 22 }
    }
}
