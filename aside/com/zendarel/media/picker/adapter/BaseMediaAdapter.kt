/*
 * Holds the selection state shared by media list adapters. The selection list starts with the
 * picker parameter's pickerData, and its order is the order in which items were picked.
 * checkedIndex marks one checked row that subclasses read while binding.
 */
package com.zendarel.media.picker.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter

/**
 * @Description: 基础适配器
 *
 */
abstract class BaseMediaAdapter @JvmOverloads constructor(
    protected val parameter: MediaPickerParameter,
    protected val listener: MediaPickerListener,
    layoutResId: Int
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId), LoadMoreModule {

    protected val selectedItems = arrayListOf<MediaModel>()
    /**
     * Starts at NO_POSITION, which means no row is checked yet.
     */
    private var checkedIndex: Int = RecyclerView.NO_POSITION

    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }

    init {
        selectedItems.addAll(parameter.pickerData)
    }

    protected fun getCheckedPosition(): Int {
        return checkedIndex
    }

    fun setCheckedPosition(checked: Int) {
        if (checked != checkedIndex) {
            val oldPosition = checkedIndex
            checkedIndex = checked
            // Both the old and the new row are notified, so the previous row redraws without its
            // checked look.
            notifyItemChanged(oldPosition)
            notifyItemChanged(checkedIndex)
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so any change a caller makes alters the
     * adapter's selection.
     */
    fun getSelectedMediaList(): ArrayList<MediaModel> {
        return selectedItems
    }

    fun getSelectedCount(): Int {
        return selectedItems.size
    }

    fun getCurrentCheckedPosition(): Int {
        return checkedIndex
    }

}
