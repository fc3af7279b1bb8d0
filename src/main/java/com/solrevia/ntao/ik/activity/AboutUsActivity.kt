/*
 * Sets up the about screen when init runs. It titles the top bar and gives it a throttled back
 * button that closes the screen. It shows a fixed version string and shows or hides the
 * customer-service block based on AppConfig.showCustomerService.
 */
package com.solrevia.ntao.ik.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.base.BaseActivity
import com.solrevia.ntao.ik.data.AppConfig
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about_us

    @SuppressLint("SetTextI18n")
    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener(ThrottledClickListener(this))
        findViewById<TextView>(R.id.tv_app_version).setText("V 2.0.1")
        // Both customer-service views follow one switch. When it is on, they become visible and
        // receive the QQ number from AppConfig and the working-hours text. Otherwise both are
        // GONE, so they take no layout space.
        if (AppConfig.showCustomerService) {
            findViewById<TextView>(R.id.tv_customer_service).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_service_des).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_customer_service).setText("客服QQ: " + AppConfig.customerServiceQq)
            findViewById<TextView>(R.id.tv_service_des).setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！")
        } else {
            findViewById<TextView>(R.id.tv_customer_service).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_service_des).setVisibility(View.GONE)
        }
    }

}
