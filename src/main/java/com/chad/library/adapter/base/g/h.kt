package com.chad.library.adapter.base.g

import com.chad.library.adapter.base.BaseQuickAdapter

interface h {

    fun a(baseQuickAdapter: BaseQuickAdapter<*, *>): e_2

}
