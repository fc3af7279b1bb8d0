/*
 * Exercises the Word paper screen (ExamActivity, which shows a paper as a local .html file in its
 * WebView), the PDF screen (PreviewPdfActivity, which puts a PDFViewPager in fl_pdf_preview) and
 * MainActivity's download tab against the stub server. ShadowPdfRenderer and its page shadow are
 * installed for the whole class, so PDFs can be paged under Robolectric. A paper is reached either
 * through openRow, which clicks a home list row, or by building the list's intent with paper.
 * Membership set through logIn decides the blur, the download button's visibility and paging, and
 * each download is checked on disk and in the server's records through downloads.
 */
package com.solrevia.ntao.ik

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.solrevia.ntao.ik.activity.ExamActivity
import com.solrevia.ntao.ik.activity.MainActivity
import com.solrevia.ntao.ik.activity.PreviewPdfActivity
import com.solrevia.ntao.ik.loginAndVip.model.DownHistory
import com.solrevia.ntao.ik.manager.UserSession
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import es.voghdev.pdfviewpager.library.PDFViewPager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import rxhttp.wrapper.param.RxHttp
import java.io.File

/** The Word and PDF paper screens, their downloads and the download tab. */
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.ShadowPage::class])
class PaperTest : ScreensTest() {

    /**
     * Paths are relative to the working directory; these are the bytes the server sends, so saved
     * downloads are compared with them byte for byte.
     */
    private fun serverFile(name: String) = File("stubs/server/data/files/$name").readBytes()

    /** Opens row i of the home list and starts the screen it asks for. */
    private inline fun <reified T : AppCompatActivity> openRow(main: MainActivity, i: Int): T {
        val list = main.findViewById<RecyclerView>(R.id.home_rv)
        // Row 12 is used below, so the test waits for at least 20 loaded papers; drain then drops
        // starts made while loading, leaving the click's intent as the next one.
        waitUntil { papers(list).data.size >= 20 }
        drain()
        clickRow(list, i)
        return open<T>(nextStarted())
    }

    /** The intent the app's lists start a paper screen with ("" for no path). */
    private inline fun <reified T> paper(file: String, title: String, examId: String) =
        Intent(RuntimeEnvironment.getApplication(), T::class.java).putExtra("title", title).putExtra("examId", examId)
            .putExtra("path", if (file.isEmpty()) "" else server.url() + "files/" + file)

    private fun web(exam: ExamActivity) = shadowOf(exam.findViewById<WebView>(R.id.exam_web))

    private fun blur(screen: AppCompatActivity) = screen.findViewById<View>(R.id.cons_blur).visibility

    /**
     * The top bar's download control is its only Button child reading 下载; single throws if there
     * is none or more than one.
     */
    private fun downloadButton(screen: AppCompatActivity) =
        screen.findViewById<QMUITopBarLayout>(R.id.topBar).topBar.let { bar ->
            (0 until bar.childCount).map { bar.getChildAt(it) }.single { it is Button && it.text == "下载" }
        }

    @Test
    fun aMemberReadsAWordPaperAndDownloadsIt() {
        logIn("vip", member = true)
        val main = open<MainActivity>()
        val exam = openRow<ExamActivity>(main, 0)
        waitUntil { web(exam).lastLoadedUrl != null }
        val html = File(web(exam).lastLoadedUrl.removePrefix("file://"))
        assertTrue(html.name.endsWith(".html") && html.readText().contains("马克思主义哲学"))
        assertEquals(View.GONE, blur(exam))

        downloadButton(exam).performClick()
        waitUntil { toast() == "下载成功,可以在本地文档中查看" }
        // The download is expected under getDownloadPath with exactly this name, holding the
        // server file's bytes.
        val saved = File(App.getInstance().getDownloadPath(), "2024年考研政治真题.doc1.doc")
        assertArrayEquals(serverFile("politics.doc"), saved.readBytes())
        // User 1 is the vip account; its first record must be this paper.
        assertEquals("2024年考研政治真题", downloads("1")[0])
        val downloadTab = main.findViewById<RecyclerView>(R.id.down_rv)
        // The open download tab refreshes on its own until its names equal the server's list, in
        // the same order.
        waitUntil { names(downloadTab) == downloads("1") }
    }

    @Test
    fun nonMembersSeeTheBlurUntilTheyBecomeMembers() {
        logIn("user")
        val exam = open<ExamActivity>(paper<ExamActivity>("politics.doc", "政治", "1"))
        waitUntil { web(exam).lastLoadedUrl != null }
        assertEquals(View.VISIBLE, blur(exam))
        assertEquals(View.GONE, downloadButton(exam).visibility)
        // performClick still runs on a GONE view, so this checks that the handler itself refuses
        // non-members; user 2 is the user account.
        downloadButton(exam).performClick()
        settle()
        assertFalse(downloads("2").contains("2024年考研政治真题"))

        logIn("vip", member = true)
        // The open screen reacts to the membership change without being reopened.
        assertEquals(View.GONE, blur(exam))
        assertEquals(View.VISIBLE, downloadButton(exam).visibility)
    }

    @Test
    fun aFileThatIsNoWordPaperOrAPaperTheServerLacksIsReported() {
        logIn("vip", member = true)
        val pdf = open<ExamActivity>(paper<ExamActivity>("english.pdf", "英语", "23"))
        // A PDF given to the Word screen fails to parse: the toast reads 解析失败, nothing is loaded
        // and the latest dialog is closed.
        waitUntil { toast() == "解析失败" }
        assertEquals(null, web(pdf).lastLoadedUrl)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // examId 999 is unknown to the server, so the page shows, but recording the download fails
        // and user 1's records stay as they were.
        val unknown = open<ExamActivity>(paper<ExamActivity>("politics.doc", "政治", "999"))
        waitUntil { web(unknown).lastLoadedUrl != null }
        val before = downloads("1")
        downloadButton(unknown).performClick()
        waitUntil { toast() == "下载失败，请查看网络是否正常" }
        assertEquals(before, downloads("1"))

        // a paper whose file did not come in is neither saved nor recorded
        val lost = "http://127.0.0.1:1/files/"
        val word = open<ExamActivity>(paper<ExamActivity>("politics.doc", "政治", "1").putExtra("path", lost + "politics.doc"))
        // Waits until the load has reported with another toast, so the failure toast read after
        // the click comes from the click itself.
        waitUntil { toast() != "下载失败，请查看网络是否正常" }
        downloadButton(word).performClick()
        assertEquals("下载失败，请查看网络是否正常", toast())
        val preview = open<PreviewPdfActivity>(paper<PreviewPdfActivity>("english.pdf", "英语", "23").putExtra("path", lost + "english.pdf"))
        waitUntil { toast() != "下载失败，请查看网络是否正常" }
        downloadButton(preview).performClick()
        assertEquals("下载失败，请查看网络是否正常", toast())
        settle()
        assertEquals(before, downloads("1"))
    }

    @Test
    fun aMemberPagesThroughAPdfPaperAndDownloadsIt() {
        logIn("vip", member = true)
        val main = open<MainActivity>()
        val preview = openRow<PreviewPdfActivity>(main, 12)
        val frame = preview.findViewById<FrameLayout>(R.id.fl_pdf_preview)
        waitUntil { frame.childCount == 1 }
        val pager = frame.getChildAt(0) as PDFViewPager
        // The 3 pages come from ShadowPdfRenderer counting the page objects in english.pdf.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.GONE, blur(preview))

        downloadButton(preview).performClick()
        waitUntil { toast() == "下载成功,可以在本地文档中查看" }
        // Only the start and the end of the saved name are checked; the single file in getDocDir
        // must hold the server's bytes.
        val saved = App.getInstance().getDocDir().listFiles()!!.single()
        assertTrue(saved.name.startsWith("2024年考研英语一真题") && saved.name.endsWith(".pdf"))
        assertArrayEquals(serverFile("english.pdf"), saved.readBytes())
        assertTrue(downloads("1").contains("2024年考研英语一真题"))

        // losing the membership fetches the file again into a single new pager
        logIn("user")
        // Compared by identity: the first pager is replaced, and the count check shows it was
        // removed rather than added to.
        waitUntil { frame.getChildAt(0) !== pager }
        assertEquals(1, frame.childCount)
        assertEquals(View.VISIBLE, blur(preview))
    }

    @Test
    fun aPdfWithoutAPathClosesAndNonMembersCannotPageOrDownload() {
        logIn("user")
        // An empty path closes the screen during start.
        assertTrue(open<PreviewPdfActivity>(paper<PreviewPdfActivity>("", "管综", "42")).isFinishing)
        val preview = open<PreviewPdfActivity>(paper<PreviewPdfActivity>("major.pdf", "管综", "42"))
        val frame = preview.findViewById<FrameLayout>(R.id.fl_pdf_preview)
        waitUntil { frame.childCount == 1 }
        assertEquals(View.VISIBLE, blur(preview))
        assertEquals(View.GONE, downloadButton(preview).visibility)
        downloadButton(preview).performClick()
        settle()
        assertFalse(downloads("2").contains("2024年考研管综专业课复习资料"))
        // the pager's touch listener eats the touches (no paging) until the user becomes a member
        val pager = frame.getChildAt(0)
        // The listener sits in View's private mListenerInfo, so two reflective reads reach it;
        // onTouch returning true means the event is consumed.
        val touch = ReflectionHelpers.getField<View.OnTouchListener>(
            ReflectionHelpers.getField<Any>(pager, "mListenerInfo"), "mOnTouchListener")
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        assertTrue(touch.onTouch(pager, down))
        logIn("vip", member = true)
        assertFalse(touch.onTouch(pager, down))
        assertEquals(View.VISIBLE, downloadButton(preview).visibility)
    }

    @Test
    fun theDownloadTabListsTheUsersRecordsAndFollowsLogins() {
        // Records for user 2 are added straight on the server before anyone logs in.
        api("addUserDownGraduate", "userId" to "2", "testPaperGraduateId" to "23")
        api("addUserDownGraduate", "userId" to "2", "testPaperGraduateId" to "2")
        val main = open<MainActivity>()
        val tab = main.findViewById<RecyclerView>(R.id.down_rv)
        settle()
        assertEquals(listOf<String>(), names(tab))
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)

        logIn("user")
        // Logging in as user 2 loads its records in this order.
        waitUntil { names(tab) == listOf("2023年考研政治真题", "2024年考研英语一真题") }
        // a reload that fails tells the list that its rows are gone
        var changed = false
        papers(tab).registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changed = true }
        })
        // With the domain on a closed port, the reload triggered by the DownHistory event fails;
        // the domain is then put back for later requests.
        RxHttp.setDomain("http://127.0.0.1:1/")
        EventBus.getDefault().post(DownHistory())
        settle()
        RxHttp.setDomain(server.url())
        assertTrue(changed)
        // Clearing the session empties the tab at once, with no wait.
        UserSession.getInstance().clearUser()
        assertEquals(listOf<String>(), names(tab))
    }
}
