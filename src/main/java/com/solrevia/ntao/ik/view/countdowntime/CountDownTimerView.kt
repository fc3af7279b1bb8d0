/*
 * A text view that holds the remaining milliseconds and shows them as hours, minutes and seconds.
 * startDownTimer builds a new CountDownTimer from that value, and its ticks overwrite it.
 * cancelDownTimer stops the timer but keeps the value it had reached.
 */
package com.solrevia.ntao.ik.view.countdowntime

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * A countdown shown as HH:mm:ss. setDownTime sets the time left, startDownTimer counts it down each second and calls
 * the listener when it reaches zero.
 */
class CountDownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun interface DownTimerListener {
        fun onFinish()
    }

    /** The time left in ms. */
    var currentMills = 0L
        private set

    private var timer: CountDownTimer? = null
    private var listener: DownTimerListener? = null

    fun setDownTime(millis: Long) {
        // A negative value is clamped to 0.
        currentMills = maxOf(0L, millis)
        showTime()
    }

    fun setDownTimerListener(listener: DownTimerListener) {
        this.listener = listener
    }

    fun startDownTimer() {
        // Cancelling first keeps only one timer running when start is called again.
        cancelDownTimer()
        timer = object : CountDownTimer(currentMills, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                currentMills = millisUntilFinished
                showTime()
            }

            override fun onFinish() {
                timer = null
                currentMills = 0L
                showTime()
                listener?.onFinish()
            }
        }.start()
    }

    fun cancelDownTimer() {
        timer?.cancel()
        timer = null
    }

    private fun showTime() {
        // This rounds up to whole seconds, so a partial second still shows. For example, 1500 ms
        // shows 00:00:02 and 3661000 ms shows 01:01:01.
        val seconds = (currentMills + 999) / 1000
        text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
