/*
 * Closes the PDF preview screen when its back button is tapped, using a per-view timestamp kept by
 * ClickTimeTag to drop taps that come within the interval of the previous accepted one.
 */
package com.solrevia.ntao.ik.activity

import android.view.View
import android.widget.Checkable
import com.solrevia.ntao.ik.util.click.ClickTimeTag

class PreviewBackClickListener internal constructor(
    private val targetView: View,
    private val interval: Long,
    private val activity: PreviewPdfActivity
) : View.OnClickListener {
    /**
     * The timestamp is read and written for targetView, not for the clicked view argument, so the
     * view passed in at construction decides the debounce.
     */
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // Ignores repeated clicks within the interval, except on Checkable views
        if (currentTime - ClickTimeTag.getLastClickTime(targetView) > interval || targetView is Checkable) {
            // The time is stored before finishing, so a second tap that arrives while the activity
            // is closing falls inside the interval and is dropped.
            ClickTimeTag.setLastClickTime(targetView, currentTime)
            activity.finish()
        }
    }
}
