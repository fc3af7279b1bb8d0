package com.zendarel.media.picker.adapter

import android.view.View
import com.zendarel.media.picker.model.MediaModel

/**
 * @Description: 选择器监听
 *
 */
interface MediaPickerListener {

    /**
     * 预览图片，此时应进入Preview预览
     */
    fun onPreview(coverView: View, item: MediaModel)

    /**
     * 选择已达上限
     */
    fun onSelectionLimitReached()

}
