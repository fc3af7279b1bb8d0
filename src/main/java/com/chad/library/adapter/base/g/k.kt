package com.chad.library.adapter.base.g

import com.chad.library.adapter.base.BaseQuickAdapter

interface k {

    fun a(baseQuickAdapter: BaseQuickAdapter<*, *>): g

}
