package com.chad.library.adapter.base.g

open class g {

    fun a(position: Int) {
        throw NullPointerException()
    }

}
