/*
 * Each test starts one screen with Robolectric, acts on it through taps, dialogs and the main
 * looper's clock, then checks texts, toasts, shadows of system services and LitePal rows. Small
 * helpers find views by their exact text anywhere in a view tree or in the latest dialog. Both tap
 * helpers idle the looper right after the click, so posted work has run before the next check. The
 * clock-in tests read the real time of day, and they choose their expected branch from it. The
 * statistics and search tests seed the database or read it directly.
 */
package tai.mengzhu.circle

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.solrevia.ntao.ik.AppTest
import com.solrevia.ntao.ik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tai.mengzhu.circle.activty.*
import tai.mengzhu.circle.entity.ClockModel
import tai.mengzhu.circle.entity.ExamModel
import tai.mengzhu.circle.entity.SetTimeModel
import tai.mengzhu.circle.fragment.Tab3Frament
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

/** The screens of tai.mengzhu.circle: countdown, magnifier, torch, clock-in, statistics and question search. */
class CircleTest : AppTest() {

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; with the default 0 it
     * runs only the work that is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Pre-order walk: the view itself, then each child's whole subtree in child order, so the
     * first match is the topmost, earliest one.
     */
    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    /**
     * The most recently shown dialog, whether or not it is still showing; callers check isShowing
     * themselves.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun root(d: Dialog = dialog()) = d.window!!.decorView
    private fun tap(v: View) { v.performClick(); idle() }
    /**
     * Matches any TextView subclass, so buttons and edit fields count too, and only on exactly
     * equal text.
     */
    private fun showing(root: View, text: String) = all(root).filter { it is TextView && it.text.toString() == text }
    private fun shows(root: View, text: String) = showing(root, text).isNotEmpty()
    /**
     * Taps the first match in tree order; if no view shows the text, first() throws and the test
     * fails there.
     */
    private fun tap(root: View, text: String) = tap(showing(root, text).first())
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * The resource id the background drawable was created from, compared against mipmap ids to
     * tell which image a view shows.
     */
    private fun bg(v: View) = shadowOf(v.background).createdFromResId
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)
    /** Lays the list out tall enough to hold every row. */
    private fun <T : View> laidOut(v: T) = v.apply { measure(exactly(1080), exactly(5000)); layout(0, 0, 1080, 5000) }

    @Test
    fun countdown() {
        val a = start<TomatoActivity>().get()
        val time = a.findViewById<TextView>(R.id.tomatoView)
        val go = a.findViewById<TextView>(R.id.cancel)
        tap(a.findViewById(R.id.set))
        val set = dialog()
        // The set dialog must hold exactly one EditText; single() fails if it has none or several.
        val edit = all(root(set)).filterIsInstance<EditText>().single()
        // Non-numeric input gives a toast and keeps the dialog open, while "1" closes it and shows
        // one minute as 1:00.
        edit.setText("abc"); tap(root(set), "确定")
        assertEquals("请输入数字", toast()); assertTrue(set.isShowing)
        edit.setText("1"); tap(root(set), "确定")
        assertFalse(set.isShowing); assertEquals("1:00", time.text.toString()); assertEquals("开始", go.text.toString())
        tap(a.findViewById(R.id.set))
        // The toast is reset first, so the assertion below cannot pass on the earlier toast;
        // unlike bad text, empty input closes the dialog.
        val empty = dialog(); ShadowToast.reset(); tap(root(empty), "确定")
        assertEquals("请输入数字", toast()); assertFalse(empty.isShowing)

        tap(go)
        assertEquals("结束", go.text.toString())
        idle(3000)
        // Three seconds into a one-minute countdown: 60 − 3 = 57, shown as 00:57.
        assertEquals("00:57", time.text.toString())
        tap(a.findViewById(R.id.set))
        // While the countdown runs, the set button only toasts, and no new dialog is left showing.
        assertEquals("请先停止倒计时", toast()); assertFalse(dialog().isShowing)
        tap(go)
        assertTrue(shows(root(), "结束倒计时吗?"))
        tap(root(), "继续计时")
        // Tapping "continue" in the confirmation keeps counting, so the 57 seconds left run out
        // within this minute and the completion dialog appears.
        idle(60_000)
        assertTrue(shows(root(), "倒计时完成"))
        tap(root(), "确认")
        assertEquals("00:00", time.text.toString()); assertEquals("开始", go.text.toString())
        // Start, then stop, then confirm ending: the display resets to 00:00 and the button
        // returns to its start label.
        tap(go); tap(go); tap(root(), "结束")
        assertEquals("00:00", time.text.toString()); assertEquals("开始", go.text.toString())
    }

    /**
     * Reads the activity's private camera field by reflection; renaming that field breaks every
     * magnifier test.
     */
    private fun camera(a: MagnifierActivity) =
        MagnifierActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(a) as Camera?

    @Test
    fun magnifier() {
        // Sets max-zoom to 25 on a camera's parameters before the activity opens; the test then
        // reads zoom and flash mode back from this same parameters object.
        val params = Camera.open().run { parameters.also { it.set("max-zoom", 25); release() } }
        val a = start<MagnifierActivity>().get()
        val empty = a.findViewById<View>(R.id.empty_view)
        val preview = a.findViewById<ViewGroup>(R.id.fl_camera)
        assertTrue(shows(empty, "放大镜需要您授予相机权限"))
        tap(empty, "去授权")
        val req = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), req.requestedPermissions.toList())
        assertEquals(0, preview.childCount)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The result is delivered by hand after granting; 0 is PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(0)); idle()
        assertEquals(View.GONE, empty.visibility)
        val view = preview.getChildAt(0) as SurfaceView
        (view as SurfaceHolder.Callback).surfaceCreated(view.holder)
        val cam = shadowOf(camera(a)!!)
        assertTrue(cam.isPreviewing)

        // Each zoom step is 2 and zoom is capped at max-zoom: 14 steps up stop at 25, one step
        // down gives 23, and 14 steps down stop at 0.
        repeat(14) { tap(a.findViewById(R.id.iv_zoom_in)) }
        assertEquals(25, params.zoom)
        tap(a.findViewById(R.id.iv_zoom_out))
        assertEquals(23, params.zoom)
        repeat(14) { tap(a.findViewById(R.id.iv_zoom_out)) }
        assertEquals(0, params.zoom)

        val torch = a.findViewById<QMUIAlphaImageButton>(R.id.iv_magnifier2)
        // The torch icon's drawable level tracks the flash: 1 means torch on, 2 means off.
        tap(torch); waitUntil { torch.drawable.level == 1 }
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params.flashMode)
        tap(torch); waitUntil { torch.drawable.level == 2 }
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params.flashMode)

        val freeze = a.findViewById<View>(R.id.iv_freeze)
        tap(freeze)
        assertFalse(cam.isPreviewing)
        // While frozen, zoom and torch taps change nothing: zoom stays 0 and the icon stays at
        // level 2; the second freeze tap resumes the preview.
        tap(a.findViewById(R.id.iv_zoom_in)); tap(torch); settle(200)
        assertEquals(0, params.zoom); assertEquals(2, torch.drawable.level)
        tap(freeze)
        assertTrue(cam.isPreviewing)
    }

    @Test
    fun magnifierOpensAtOnceWhenGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val c = start<MagnifierActivity>()
        // With the permission already granted, the preview view is added as soon as the activity
        // starts, with no request step.
        assertEquals(1, c.get().findViewById<ViewGroup>(R.id.fl_camera).childCount)
        val cam = shadowOf(camera(c.get())!!)
        // the camera is let go in the background and opened again on return
        c.pause().stop()
        assertTrue(cam.isReleased)
        c.start().resume()
        val again = shadowOf(camera(c.get())!!)
        assertFalse(again.isReleased)
        // Resuming opens a new camera but still leaves only one preview child in the container.
        assertEquals(1, c.get().findViewById<ViewGroup>(R.id.fl_camera).childCount)
        c.pause().stop().destroy()
        assertTrue(again.isReleased)
    }

    @Test
    fun torch() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Registers camera "0" with the shadow CameraManager, so the activity has a camera whose
        // torch mode the test can read.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val a = start<ShouDianTongActivity>().get()
        val button = a.findViewById<ImageView>(R.id.kaiguan)
        tap(button)
        assertTrue(shadowOf(manager).getTorchMode("0")); assertEquals(R.mipmap.anniuniu1, bg(button))
        tap(button)
        assertFalse(shadowOf(manager).getTorchMode("0")); assertEquals(R.mipmap.kaiguan, bg(button))
    }

    private fun clockIn(): Tab3Frament {
        // The branches follow the wall clock; the first and last two minutes of the day cannot reach all of them.
        while (Calendar.getInstance().run { get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE) } !in 2..1437) Thread.sleep(5000)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val f = Tab3Frament()
        // The fragment is hosted in a bare AppCompatActivity and added synchronously, then the
        // looper is idled so its posted start-up work has run.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        idle()
        return f
    }

    /** Picks hour:minute in the time picker opened by the button [id]. */
    private fun pick(f: Tab3Frament, id: Int, hour: Int, minute: Int) {
        tap(f.requireView().findViewById(id))
        val d = dialog() as AlertDialog
        // The first NumberPicker in tree order gets the hour and the second gets the minute; any
        // further pickers are left alone by zip.
        all(root(d)).filterIsInstance<NumberPicker>().zip(listOf(hour, minute)).forEach { (p, v) -> p.value = v }
        tap(d.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /**
     * Today's ClockModel, matched on the yyyy-MM-dd date; null if nothing was punched today.
     */
    private fun today() = LitePal.where("date =?", SimpleDateFormat("yyyy-MM-dd").format(Date())).findFirst(ClockModel::class.java)

    @Test
    fun clockIn_punchesAndPickers() {
        val f = clockIn()
        val v = f.requireView()
        val clock = v.findViewById<TextView>(R.id.qib_clock)
        // The stored default window is 09:30 to 17:30 before any picker is used.
        LitePal.findFirst(SetTimeModel::class.java).run { assertEquals("09:30" to "17:30", startTime to endTime) }

        // With both times at 23:59, now is always earlier, so the first punch is on time: amState
        // 1, pmState 0 and offDate still "0".
        pick(f, R.id.qib_on, 23, 59); pick(f, R.id.qib_off, 23, 59)
        assertEquals("开始：23:59", v.findViewById<TextView>(R.id.qib_on).text.toString())
        assertEquals("结束：23:59", v.findViewById<TextView>(R.id.qib_off).text.toString())
        tap(clock)
        today().run { assertEquals(1 to 0, amState to pmState); assertEquals("0", offDate) }
        assertEquals("结束打卡", clock.text.toString())

        // A window of 00:01 to 23:58 always contains now, so ending the day is early and first
        // asks for confirmation; "no" leaves pmState at 0.
        pick(f, R.id.qib_on, 0, 1); pick(f, R.id.qib_off, 23, 58)
        LitePal.findFirst(SetTimeModel::class.java).run { assertEquals("00:01" to "23:58", startTime to endTime) }
        tap(clock)
        assertTrue(shows(root(), "提示:早退打卡,是否打卡?"))
        tap(root(), "否")
        assertEquals(0, today().pmState)

        // Moving the end to 00:01 puts now after it, so the end punch is on time and the day is
        // complete.
        pick(f, R.id.qib_off, 0, 1)
        tap(clock)
        assertEquals(1, today().pmState)
        assertEquals("打卡完成", clock.text.toString())

        tap(v.findViewById(R.id.qib_count))
        tap((dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        val next = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(ShowCountActivity::class.java.name, next.component!!.className)
        // The statistics screen is opened for the current month, passed as yyyy-MM in the "date"
        // extra.
        assertEquals(SimpleDateFormat("yyyy-MM").format(Date()), next.getStringExtra("date"))

        // the clock stops with the view
        val now = v.findViewById<TextView>(R.id.tv_now_time)
        f.parentFragmentManager.beginTransaction().remove(f).commitNow()
        // Real sleeps are used along with idling, and the time text must not change across a
        // second once the fragment is removed.
        Thread.sleep(150); idle()
        val shown = now.text.toString()
        Thread.sleep(1100); idle()
        assertEquals(shown, now.text.toString())
    }

    @Test
    fun clockIn_firstPunchBetweenIsLateOrEarlyAndRepeatsAreRefused() {
        val f = clockIn()
        val clock = f.requireView().findViewById<TextView>(R.id.qib_clock)
        pick(f, R.id.qib_on, 0, 1); pick(f, R.id.qib_off, 23, 58)
        // With the window spanning now, the first punch is judged by the half of the day: before
        // noon it is late, from noon on it is an early leave.
        val morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12
        tap(clock)
        assertTrue(shows(root(), if (morning) "提示:迟到打卡,是否打卡?" else "提示:早退打卡,是否打卡?"))
        tap(root(), "是")
        // Confirming records 2 in amState for a late start or in pmState for an early leave.
        today().run { assertEquals(if (morning) 2 to 0 else 0 to 2, amState to pmState) }
        if (morning) {
            pick(f, R.id.qib_on, 23, 59); pick(f, R.id.qib_off, 23, 59); tap(clock)
            assertEquals("已打开始卡", toast())
        } else {
            tap(clock)
            assertEquals("打卡完成", toast())
        }
        // The refused repeat punch must not add a second row for today.
        assertEquals(1, LitePal.findAll(ClockModel::class.java).size)
    }

    @Test
    fun statistics() {
        // Pairs are amState to pmState; only the four March rows belong to "2024-03", and the
        // April row must not be counted.
        listOf("2024-03-01" to (1 to 1), "2024-03-02" to (2 to 1), "2024-03-03" to (2 to 2), "2024-03-04" to (0 to 0),
            "2024-04-01" to (1 to 1)).forEach { (d, s) ->
            ClockModel().apply { date = d; onDate = "09:00"; offDate = "18:00"; amState = s.first; pmState = s.second }.save()
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ShowCountActivity::class.java).putExtra("date", "2024-03")
        val a = start<ShowCountActivity>(intent).get()
        // Traced from the rows: 03-01 is normal; 03-02 and 03-03 are late (2 times); 03-03 is also
        // an early leave (1 time); 03-04 has no punch (1 day).
        assertEquals(listOf("正常打卡\n1天", "迟到次数\n2次", "早退次数\n1次", "缺卡天数\n1天"),
            listOf(R.id.tv_time, R.id.tv_late, R.id.tv_leave, R.id.tv_lack).map { a.findViewById<TextView>(it).text.toString() })
        val list = laidOut(a.findViewById<RecyclerView>(R.id.list1))
        val states = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.state).text.toString() }
        // Each row shows one state, and 03-03 shows the early leave although it was also late;
        // rows follow date order.
        assertEquals(listOf("正常", "迟到", "早退", "缺卡"), states)
        assertEquals("2024-03-04", list.getChildAt(3).findViewById<TextView>(R.id.date).text.toString())
    }

    @Test
    fun questionSearch() {
        val a = start<SearchActivity>().get()
        val input = a.findViewById<EditText>(R.id.input)
        // Input of only spaces is refused the same way as an empty one.
        input.setText("  "); tap(a.findViewById(R.id.search))
        assertEquals("请输入想要查找的题目", toast())
        input.setText("没有这道题"); tap(a.findViewById(R.id.search))
        waitUntil { toast() == "没有找到要查询的内容" }
        assertNull(shadowOf(a).nextStartedActivity)
        input.setText("心理学家"); tap(a.findViewById(R.id.search))
        var next: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue as it is read, so it is
        // kept in next the first time it appears.
        waitUntil { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        assertEquals(ExamActivity::class.java.name, next!!.component!!.className)

        val e = start<ExamActivity>(next).get()
        val rv = e.findViewById<RecyclerView>(R.id.rv_exam)
        // Lays the list out again on each call, so the row asked for is bound before its option
        // view is looked up.
        fun option(item: Int, id: Int) = laidOut(rv).getChildAt(item).findViewById<View>(id)
        assertEquals(2, laidOut(rv).childCount)
        tap(option(0, R.id.tv_choice_b))
        tap(option(1, R.id.tv_choice_c))
        // After a question is answered, its options are disabled, its answer panel shows, the
        // chosen wrong option gets bg_no and the right one bg_yes.
        assertFalse(option(1, R.id.tv_choice_a).isEnabled)
        assertEquals("共2题  答对1题  答错1题", e.findViewById<TextView>(R.id.tv_score).text.toString())
        assertEquals(View.VISIBLE, option(1, R.id.ll_answer).visibility)
        assertEquals(R.mipmap.bg_no, bg(option(1, R.id.tv_choice_c)))
        assertEquals(R.mipmap.bg_yes, bg(option(1, R.id.tv_choice_a)))
        val rows = LitePal.where("title like ?", "%心理学家%").find(ExamModel::class.java)
        // Both matched questions count one practice each; only the second, answered wrongly, is
        // marked wrong.
        assertEquals(listOf(1 to false, 1 to true), rows.map { it.practiceTimes to it.isWrong })
    }
}
