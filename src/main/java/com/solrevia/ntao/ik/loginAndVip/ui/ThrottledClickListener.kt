/*
 * Click listener that finishes the given LoginBaseActivity but ignores clicks that arrive within
 * intervalMillis of the last accepted one on target. The time of the last accepted click is stored
 * per view through ClickTimeTag, and Checkable targets skip the interval check.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.view.View
import android.widget.Checkable
import com.solrevia.ntao.ik.util.click.ClickTimeTag

/**
 * 简单的按钮节流点击封装，避免重复点击
 */
class ThrottledClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: LoginBaseActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ClickTimeTag.getLastClickTime(target)
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            ClickTimeTag.setLastClickTime(target, currentTime)
            activity.finish()
        }
    }
}
