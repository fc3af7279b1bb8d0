package com.solrevia.ntao.ik.activity

import com.zendarel.media.picker.utils.h.g

/**
 * The only caller of saveDocument shown is b().
 */
class PreviewPermissionCallback(private val activity: PreviewPdfActivity) : g.a {
    override fun b() {
        activity.saveDocument()
    }
}
