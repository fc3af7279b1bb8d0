/*
 * Closes the policy screen when its back button is tapped, ignoring taps that come within the
 * interval of the last accepted one unless the view is Checkable.
 */
package com.solrevia.ntao.ik.activity

import android.view.View
import android.widget.Checkable
import com.solrevia.ntao.ik.util.click.ClickTimeTag

class PrivacyBackClickListener internal constructor(
    private val targetView: View,
    private val interval: Long,
    private val activity: PrivacyActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - ClickTimeTag.getLastClickTime(targetView) > interval || targetView is Checkable) {
            ClickTimeTag.setLastClickTime(targetView, currentTime)
            activity.finish()
        }
    }
}
