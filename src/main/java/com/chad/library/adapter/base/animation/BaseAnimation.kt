package com.chad.library.adapter.base.animation

import android.animation.Animator
import android.view.View

/**
 * Implementations return the animators to run on the given view.
 */
interface BaseAnimation {

    /**
     * implement to create Animator
     * @param view
     * @return Animator[]
     */
    fun animators(view: View): Array<Animator>
}
