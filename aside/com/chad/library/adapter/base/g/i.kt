package com.chad.library.adapter.base.g

import com.chad.library.adapter.base.BaseQuickAdapter

interface i {

    /**
     * By default, this builds a new f_2 around the given adapter on every call.
     */
    fun b(baseQuickAdapter: BaseQuickAdapter<*, *>): f_2 {
        return f_2(baseQuickAdapter)
    }

}
