/*
 * Closes the given ExamActivity on click and ignores a repeat click on the same view within 200
 * ms; Checkable views are never throttled.
 */
package com.solrevia.ntao.ik.activity

import android.view.View
import android.widget.Checkable
import com.solrevia.ntao.ik.util.click.ClickTimeTag

class BackClickListener(val activity: ExamActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        if (now - ClickTimeTag.getLastClickTime(view)> 200 || view is Checkable) {
            ClickTimeTag.setLastClickTime(view,now)
            activity.finish()
        }
    }
}
