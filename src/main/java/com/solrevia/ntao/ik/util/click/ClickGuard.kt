package com.solrevia.ntao.ik.util.click

/**
 * The one fast-click check of the app: true when called again within 500 ms.
 */
object ClickGuard {
    private var lastTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastTime < 500
        lastTime = now
        return fast
    }
}
