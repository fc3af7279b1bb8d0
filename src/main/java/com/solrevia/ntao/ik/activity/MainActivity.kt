/*
 * Hosts the three main tabs and manages the app cache while it lives. init plays the entry
 * transition. copyAssetDocument then styles the tab bar, adds three tabs and copies the bundled
 * a.doc into the cache. setupPager attaches three fragments to the pager and binds the pager to
 * the tab bar. onResume clears the banner for VIP users, and onDestroy deletes the whole cache
 * directory.
 */
package com.solrevia.ntao.ik.activity

import android.graphics.Color
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.b.TabPagerAdapter
import com.solrevia.ntao.ik.base.BaseFragment
import com.solrevia.ntao.ik.base.AppBaseActivity
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.home.DownHistoryFragment
import com.solrevia.ntao.ik.home.HomeFragment
import com.solrevia.ntao.ik.loginAndVip.ui.MineFragment
import com.solrevia.ntao.ik.util.FileUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class MainActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * One builder is reused for every tab, so settings made on it carry over and only the
     * drawables and text change per call.
     */
    private fun createTab(tabBuilder: QMUITabBuilder, normal: Int, selected: Int, text: String): QMUITab {
        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, normal))
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, selected))
        tabBuilder.setText(text)
        return tabBuilder.build(this)
    }

    private fun setupPager() {
        val fraList = java.util.ArrayList<BaseFragment>()
        fraList.add(HomeFragment())
        fraList.add(DownHistoryFragment())
        fraList.add(MineFragment())

        val pager = findViewById<QMUIViewPager>(R.id.pager)
        pager.setAdapter(TabPagerAdapter(supportFragmentManager, fraList))
        // A limit equal to the page count, three, keeps every fragment alive while switching tabs.
        pager.setOffscreenPageLimit(fraList.size)
        findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(pager, false)
    }

    private fun copyAssetDocument() {

        findViewById<QMUIViewPager>(R.id.pager).setSwipeable(false)
        val iconSize = QMUIDisplayHelper.dp2px(this,10)
        val tabs = findViewById<QMUITabSegment>(R.id.tabs)
        val defaultBuilder = tabs.tabBuilder()
        // Selected icons keep scale 1, so they are not enlarged, and both icon dimensions are 10
        // dp converted to pixels.
        defaultBuilder.setSelectedIconScale(1f)
        defaultBuilder.setNormalIconSizeInfo(iconSize, iconSize)

        defaultBuilder.setColor(Color.parseColor("#DBDADA"), Color.parseColor("#FFA53F"))
        defaultBuilder.setDynamicChangeIconColor(false)
        defaultBuilder.skinChangeWithTintColor(false)

        // Tabs are added in the same order as the fragments in setupPager: home, download history,
        // mine.
        tabs.addTab(createTab(defaultBuilder, R.mipmap.tab_home_normal, R.mipmap.tab_home_selected, "找题"))
        tabs.addTab(createTab(defaultBuilder, R.mipmap.tab_down_normal, R.mipmap.tab_down_selected, "下载"))
        tabs.addTab(createTab(defaultBuilder, R.mipmap.tab_mine_normal, R.mipmap.tab_mine_selected, "我的"))

        tabs.notifyDataChanged()

        //将assets中的a.doc拷贝到本地缓存目录
        var ins: InputStream? = null
        var fos: FileOutputStream? = null
        // Any IOException is printed and swallowed, so init continues even if the copy fails.
        try {
            ins = assets.open("a.doc")
            val outFile = File(App.getInstance().getCachePath(), "a.doc")
            fos = FileOutputStream(outFile)
            val buffer = ByteArray(1024)
            var byteCount = 0
            // Each read fills at most 1024 bytes and returns -1 at the end, so a 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            while (true) {
                byteCount = ins.read(buffer)
                if (byteCount == -1) {
                    break
                }
                fos!!.write(buffer, 0, byteCount)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                ins?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    override fun init() {
        overridePendingTransition(2130772032, 2130772033)
        // copyAssetDocument runs before setupPager, so the tabs already exist when the pager is
        // bound to them.
        copyAssetDocument()
        setupPager()
    }

    override fun onDestroy() {
        // Deleting the cache directory removes a.doc and any documents ExamActivity downloaded
        // there; this runs before super.onDestroy.
        FileUtils.deleteDir(App.getInstance().getCachePath())
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // For VIP users, any banner views are removed each time the screen resumes; non-VIP users
        // keep them.
        if(UserSession.getInstance().isVip()){
            val bannerView = findViewById<FrameLayout>(R.id.bannerView)
            if(bannerView.childCount>0){
                bannerView.removeAllViews()
            }
        }
    }

}
