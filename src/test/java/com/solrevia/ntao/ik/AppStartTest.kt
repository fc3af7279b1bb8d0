/*
 * Drives the app's start in Robolectric against AppTest's stub server: agreeing to or declining
 * the privacy dialog, the launcher's ad config round trip and the main screen's tabs. Each step
 * takes the intent the previous activity started and builds the next activity from it. Printed
 * lines show the texts each screen carries.
 */
package com.solrevia.ntao.ik

import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.solrevia.ntao.ik.a.VipHelper
import com.solrevia.ntao.ik.activity.LauncherActivity
import com.solrevia.ntao.ik.activity.MainActivity
import com.solrevia.ntao.ik.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The app from its start: the privacy dialog, the launcher and the main screen. It prints what each screen shows,
 * so the README's start command runs it.
 */
class AppStartTest : AppTest() {

    /**
     * One console line per screen, its texts joined by " | ", e.g. "[MainActivity: tabs] 找题 | 下载 |
     * 我的".
     */
    private fun show(screen: String, lines: List<String>) = println("[$screen] " + lines.joinToString(" | "))

    private fun tabs(main: AppCompatActivity): List<String> {
        val tabs = main.findViewById<QMUITabSegment>(R.id.tabs)
        return (0 until tabs.tabCount).map { tabs.getTab(it).text.toString() }
    }

    @Test
    fun agreeingGoesThroughTheLauncherToTheMainScreen() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The privacy dialog is already up after setup(), so the latest dialog is taken without
        // any click.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        show("StartActivity: privacy dialog", texts(dialog.window!!.decorView))
        dialog.findViewById<TextView>(R.id.tv_privacy_agree).performClick()
        assertTrue(start.isFinishing)

        val launcherIntent = shadowOf(start).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, launcherIntent.component!!.className)
        // These VipHelper values are set on the class and outlive an activity, so they are reset
        // first; otherwise a value left by an earlier test could satisfy the waits and asserts
        // below.
        VipHelper.adMode = -1
        VipHelper.skipSplash = false
        VipHelper.splashAllowed = false
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launcherIntent).setup().get()
        show("LauncherActivity", listOf("asking the server for the ad config of channel " + VipHelper.getChannel()))
        // the server's config sets the ad mode and allows the splash; the SDK starts after 500 ms, the splash is asked
        // for and, with no ad, the main screen opens
        waitUntil { VipHelper.adMode == 2 }
        assertTrue(VipHelper.splashAllowed)
        // Advances the looper clock 600 ms, past the 500 ms delay named above, so the delayed
        // start and the splash request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(VipHelper.skipSplash)
        val mainIntent = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component!!.className)
        assertTrue(launcher.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get()
        show("MainActivity: tabs", tabs(main))
        // The screen's texts are printed only once a text starting with "上传时间" shows; waitUntil
        // keeps idling the looper until then.
        waitUntil { texts(main.window.decorView).any { it.startsWith("上传时间") } }
        show("MainActivity", texts(main.window.decorView))
        assertEquals(listOf("找题", "下载", "我的"), tabs(main))
    }

    /** Fails while the launcher compares the server's version with " 2.0.1". */
    @Test
    fun aServerThatClosesThisVersionSkipsTheSplash() {
        // Edits, in place, the JSON held in the stub server's private config field, setting status
        // "0" and a property named by the app's about_version string.
        val config = ReflectionHelpers.getField<JsonObject>(server, "config")["adConfig"].asJsonObject
        config.addProperty("status", "0")
        config.addProperty(RuntimeEnvironment.getApplication().getString(R.string.about_version), "2.0.1")
        VipHelper.adMode = -1
        VipHelper.skipSplash = false
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        waitUntil { VipHelper.adMode == 0 }
        // The server lives for the whole class, so status goes back to "1" before the assert can
        // fail and leave the class's other tests with a closed config.
        config.addProperty("status", "1")
        assertTrue(VipHelper.skipSplash)
    }

    @Test
    fun decliningClosesTheApp() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_privacy_disagree).performClick()
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun mainScreenHasThreeTabsOnAPagerThatDoesNotSwipe() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("找题", "下载", "我的"), tabs(main))
        // A down event at (10, 10); onTouchEvent returning false means the pager does not take the
        // gesture.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        assertFalse(main.findViewById<QMUIViewPager>(R.id.pager).onTouchEvent(down))
        // Setting up the main screen also leaves a non-empty a.doc in the app's cache path.
        assertTrue(File(App.getInstance().getCachePath(), "a.doc").length() > 0)
    }
}
