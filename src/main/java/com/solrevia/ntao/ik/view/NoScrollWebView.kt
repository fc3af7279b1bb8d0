package com.solrevia.ntao.ik.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * A WebView whose scrolling can be switched off: with setScrollChange(false) drags do not move the
 * page and it stays at its top.
 */
class NoScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private var scrollEnabled = true

    fun setScrollChange(enabled: Boolean) {
        scrollEnabled = enabled
        if (!enabled) {
            scrollTo(0, 0)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Drags are swallowed while scrolling is off; taps still reach the page.
        if (!scrollEnabled && event.actionMasked == MotionEvent.ACTION_MOVE) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun overScrollBy(
        deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int,
        maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean
    ): Boolean {
        if (!scrollEnabled) {
            return false
        }
        return super.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            maxOverScrollX, maxOverScrollY, isTouchEvent
        )
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!scrollEnabled && (l != 0 || t != 0)) {
            scrollTo(0, 0)
        }
    }
}
