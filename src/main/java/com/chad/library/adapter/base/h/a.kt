@file:JvmName("a")

package com.chad.library.adapter.base.h

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * ViewGroup层面 - 扩展 视图填充器
 *
 */
fun ViewGroup.a(layoutResId: Int): View = LayoutInflater.from(context).inflate(layoutResId, this, false)
