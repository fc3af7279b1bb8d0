package com.solrevia.ntao.ik.b

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list with one selected item: selectedId is the id of the selected item (idOf gives an item's id, by default the
 * item itself), and convert compares against it.
 */
abstract class BaseSelectAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {

    var selectedId: Any? = null
        private set

    open fun idOf(item: T): Any? = item

    fun setSelectedPosition(position: Int) {
        selectedId = data.getOrNull(position)?.let { idOf(it) }
        notifyDataSetChanged()
    }
}
