/*
 * Handles taps on the preview's download button: after the same per-view debounce as the back
 * button, it asks VIP users for the external storage permission, and the granted callback saves
 * the document.
 */
package com.solrevia.ntao.ik.activity

import android.view.View
import android.widget.Checkable
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.util.click.ClickTimeTag
import com.zendarel.media.picker.utils.permission.PermissionHelper

class PreviewDownloadClickListener internal constructor(
    private val targetView: View,
    private val interval: Long,
    private val activity: PreviewPdfActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // Every accepted tap updates the stored time, including taps from non-VIP users that do
        // nothing further.
        if (currentTime - ClickTimeTag.getLastClickTime(targetView) > interval || targetView is Checkable) {
            ClickTimeTag.setLastClickTime(targetView, currentTime)
            // Non-VIP users get no request and no feedback here; refreshVipView normally hides
            // this button for them anyway.
            if (UserSession.getInstance().isVip()) {
                PermissionHelper.request(
                    activity, "用于文档保存。",
                    PreviewPermissionCallback(activity),
                    "android.permission.MANAGE_EXTERNAL_STORAGE"
                )
            }
        }
    }
}
