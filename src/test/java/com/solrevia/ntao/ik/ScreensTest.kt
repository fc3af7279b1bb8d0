package com.solrevia.ntao.ik

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.solrevia.ntao.ik.entity.HomeItemFileModel
import com.solrevia.ntao.ik.loginAndVip.model.ApiModel
import com.solrevia.ntao.ik.manager.UserSession
import org.junit.After
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.net.URLEncoder

/** Helpers of the main screens' tests. */
abstract class ScreensTest : AppTest() {

    /** Screens the test started, closed after it so that none of them answers a later test's events. */
    val screens = ArrayList<ActivityController<*>>()

    inline fun <reified T : Activity> open(intent: Intent? = null): T = start<T>(intent).also { screens.add(it) }.get()

    /** (A screen that the test itself already closed throws when it is closed again.) */
    @After
    fun closeScreens() = screens.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Puts a seed user of the server in the session, as the server has it (stubs/server/data/users.json); the server
     * holds no member, so a member is made here, with a month's membership and 30 days left.
     */
    fun logIn(name: String, member: Boolean = false) {
        val users = JsonParser.parseReader(File("stubs/server/data/users.json").reader()).asJsonArray
        val user = Gson().fromJson(users.first { it.asJsonObject["username"].asString == name }, ApiModel.User::class.java)
        if (member) user.apply { vipType = "1"; vipDay = "30" }
        UserSession.getInstance().saveUser(user)
    }

    /** Asks the stub server directly (to set up or check its state). */
    fun api(name: String, vararg params: Pair<String, String>): JsonObject {
        val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        return JsonParser.parseString(URL(server.url() + "api/" + name + "?" + query).readText()).asJsonObject
    }

    /** Names of the papers the server lists for the user's downloads. */
    fun downloads(userId: String) = api("getUserDownPaperList", "userId" to userId)["data"].asJsonArray
        .map { it.asJsonObject["testPaperName"].asString }

    fun title(screen: Activity) = screen.findViewById<QMUITopBarLayout>(R.id.topBar).topBar.title.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Forgets the activities started so far. */
    fun drain() {
        while (nextStarted() != null) Unit
    }

    /** The class name of the activity started next. */
    fun startedName(): String? = nextStarted()?.component?.className

    @Suppress("UNCHECKED_CAST")
    fun papers(list: RecyclerView) = (list.adapter as BaseQuickAdapter<HomeItemFileModel, *>)

    fun names(list: RecyclerView) = papers(list).data.map { it.testPaperName }

    /** Clicks row i of a list (header rows not counted) through the app's item click listener. */
    fun clickRow(list: RecyclerView, i: Int) {
        val adapter = papers(list)
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(list.context), i)
    }
}
