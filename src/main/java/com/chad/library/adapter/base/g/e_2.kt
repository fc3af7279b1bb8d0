package com.chad.library.adapter.base.g

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class e_2 {

    fun a(recyclerView: RecyclerView) {
        throw NullPointerException()
    }

    fun b(viewHolder: BaseViewHolder) {
        throw NullPointerException()
    }

}
