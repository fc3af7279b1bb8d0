package com.chad.library.adapter.base.g

import com.chad.library.adapter.base.loadmore.a
import com.chad.library.adapter.base.loadmore.b

object j {

    /**
     * 加载更多 默认、全局配置
     */
    private var a: a = b()

    /**
     * JvmStatic lets Java callers read the shared default without going through INSTANCE.
     */
    @JvmStatic
    fun a(): a {
        return this.a
    }
}
