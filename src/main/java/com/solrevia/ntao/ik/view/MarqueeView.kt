/*
 * A custom View that draws its text at a horizontal offset and moves that offset with a Runnable
 * that posts itself about every 16 ms. setContent resets the offset to the right edge and restarts
 * the loop. Attaching and detaching start and stop the loop, and onSizeChanged puts the text at
 * the right edge on the first layout. The height comes from the font metrics plus padding.
 */
package com.solrevia.ntao.ik.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

/**
 * One line of text that scrolls from right to left and starts again from the right edge once it
 * has left the view.
 */
class MarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var content = ""
    private var offsetX = 0f

    /** Pixels (in dp) the text moves on each frame. */
    private var speed = 1f

    /**
     * Each frame moves the text left by speed dp in pixels. Once the offset is below minus the
     * text width, the text has fully left the view, so it jumps back to the right edge. For
     * example, with a width of 300 and text of 120 px, the offset runs from 300 down past -120 and
     * then returns to 300.
     */
    private val ticker = object : Runnable {
        override fun run() {
            offsetX -= speed * resources.displayMetrics.density
            if (offsetX < -paint.measureText(content)) {
                offsetX = width.toFloat()
            }
            invalidate()
            postDelayed(this, FRAME_MS)
        }
    }

    init {
        paint.color = Color.WHITE
        paint.textSize = sp(14f)
    }

    fun setContent(text: String) {
        content = text
        // The width is still 0 before the first layout, and onSizeChanged then moves the offset to
        // the real right edge.
        offsetX = width.toFloat()
        requestLayout()
        restart()
    }

    /** Takes a colour resource id (R.color.*). */
    fun setTextColor(colorResId: Int) {
        paint.color = ContextCompat.getColor(context, colorResId)
        invalidate()
    }

    fun setTextSpeed(speed: Float) {
        this.speed = speed
    }

    /** Text size in sp. */
    fun setTextSize(size: Float) {
        paint.textSize = sp(size)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val metrics = paint.fontMetrics
        val textHeight = (metrics.descent - metrics.ascent).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(textHeight, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldw == 0) {
            offsetX = w.toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val metrics = paint.fontMetrics
        // This centres the text vertically, since ascent is negative. For example, with height 40,
        // ascent -15 and descent 4, the baseline is (40 - 4 + 15) / 2 = 25.5.
        val baseline = (height - metrics.descent - metrics.ascent) / 2
        canvas.drawText(content, offsetX, baseline, paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    /** Scrolls only while attached and with something to show. */
    private fun restart() {
        removeCallbacks(ticker)
        if (isAttachedToWindow && content.isNotEmpty()) {
            postDelayed(ticker, FRAME_MS)
        }
    }

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

    private companion object {
        const val FRAME_MS = 16L
    }
}
