/*
 * Handles the exam screen's download button with the same 200 ms throttle as the other listeners.
 * A VIP user is asked for the storage permission, and once it is granted StoragePermissionCallback
 * saves the document.
 */
package com.solrevia.ntao.ik.activity

import android.Manifest
import android.view.View
import android.widget.Checkable
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.util.click.ClickTimeTag
import com.zendarel.media.picker.utils.permission.PermissionHelper

class DownloadClickListener(val activity: ExamActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        if (now - ClickTimeTag.getLastClickTime(view)> 200 || view is Checkable) {
            ClickTimeTag.setLastClickTime(view,now)
            // Non-VIP clicks do nothing here, and ExamActivity also hides this button for them.
            if (UserSession.getInstance().isVip()) {
                val storagePermissionCallback= StoragePermissionCallback(activity)
                PermissionHelper.request(activity, "用于文档保存。", storagePermissionCallback,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE)

            }
        }
    }
}
