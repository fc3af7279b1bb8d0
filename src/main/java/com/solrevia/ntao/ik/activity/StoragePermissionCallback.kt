/*
 * Permission callback that makes the exam screen save its downloaded document once storage access
 * is granted.
 */
package com.solrevia.ntao.ik.activity

import com.zendarel.media.picker.utils.permission.PermissionHelper

class StoragePermissionCallback(private val activity: ExamActivity) : PermissionHelper.Callback {

    override fun onGranted() {
        activity.saveDocument()
    }
}
