package com.solrevia.ntao.ik.util.click

import android.view.View
import com.solrevia.ntao.ik.R

/**
 * The time of the last accepted click, kept on each view as a tag.
 */
object ClickTimeTag {

    @JvmStatic
    fun getLastClickTime(view: View): Long = view.getTag(R.id.click_time_tag) as? Long ?: 0L

    @JvmStatic
    fun setLastClickTime(view: View, time: Long) {
        view.setTag(R.id.click_time_tag, time)
    }

    @JvmStatic
    fun getTime(view: View): Long = getLastClickTime(view)

    @JvmStatic
    fun setTime(view: View, time: Long) = setLastClickTime(view, time)
}

fun View.getClickTime(): Long = ClickTimeTag.getLastClickTime(this)

fun View.setClickTime(time: Long) = ClickTimeTag.setLastClickTime(this, time)

/** A click listener that drops clicks coming within 500 ms of the last accepted one. */
fun <T : View> T.singleClick(interval: Long = 500, action: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - getClickTime() > interval) {
            setClickTime(now)
            action(this)
        }
    }
}

fun <T : View> T.onClick(action: (T) -> Unit) = singleClick(action = action)
