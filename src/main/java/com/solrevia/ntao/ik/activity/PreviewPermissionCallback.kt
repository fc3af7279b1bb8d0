package com.solrevia.ntao.ik.activity

import com.zendarel.media.picker.utils.permission.PermissionHelper

/**
 * The only caller of saveDocument shown is onGranted().
 */
class PreviewPermissionCallback(private val activity: PreviewPdfActivity) : PermissionHelper.Callback {
    override fun onGranted() {
        activity.saveDocument()
    }
}
