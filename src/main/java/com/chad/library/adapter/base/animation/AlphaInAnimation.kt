package com.chad.library.adapter.base.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Fade in  alpha  animation
 */
class AlphaInAnimation
/**
 * @param from The alpha value to start the animation with.
 */
constructor(private val from: Float = 0f) : BaseAnimation {

    override fun animators(view: View): Array<Animator> {
        // The animation fades from the constructor's start alpha up to fully opaque. With the
        // default of 0, the view starts invisible.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", from, 1f)
        // Runs for 300 ms with a linear interpolator, so opacity rises at a constant rate.
        alpha.duration = 300
        alpha.interpolator = LinearInterpolator()
        return arrayOf(alpha)
    }
}
