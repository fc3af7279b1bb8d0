/*
 * Closes the about screen on click, and the time of each accepted click is stored for that view.
 * After a click at 1000 ms, one at 1150 ms is dropped, while one at 1250 ms closes the screen.
 */
package com.solrevia.ntao.ik.activity

import android.view.View
import android.widget.Checkable
import com.solrevia.ntao.ik.util.click.ClickTimeTag

// 返回按钮点击监听，200毫秒内重复点击不响应
class ThrottledClickListener(val activity: AboutUsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        if (now - ClickTimeTag.getLastClickTime(view) > 200 || view is Checkable) {
            ClickTimeTag.setLastClickTime(view, now)
            activity.finish()
        }
    }
}
