/*
 * Opens the VIP centre from the exam screen's overlay image, throttled like the other listeners.
 * It starts VipCenterActivity with the BaseActivity returned by ExamActivity.getActivity.
 */
package com.solrevia.ntao.ik.activity

import android.view.View
import android.widget.Checkable
import com.solrevia.ntao.ik.loginAndVip.ui.VipCenterActivity
import com.solrevia.ntao.ik.util.click.ClickTimeTag

class VipClickListener(private val activity: ExamActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        if (now - ClickTimeTag.getLastClickTime(view)> 200 || view is Checkable) {
            ClickTimeTag.setLastClickTime(view,now)
            VipCenterActivity.start(ExamActivity.getActivity(activity))
        }
    }
}
