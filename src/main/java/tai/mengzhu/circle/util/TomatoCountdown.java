package tai.mengzhu.circle.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown that writes the time left as "mm:ss" into its TextView on every tick; subclasses say
 * what happens when it reaches zero.
 */
public abstract class TomatoCountdown {

    private final CountDownTimer timer;
    private TextView textView;

    public TomatoCountdown(long millisInFuture, long interval) {
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTime(0);
                TomatoCountdown.this.onFinish();
            }
        };
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }

    public abstract void onFinish();

    /**
     * Whole seconds left, rounded up, so 25 minutes show "25:00" at the start and "00:00" only at
     * the end.
     */
    private void showTime(long millisUntilFinished) {
        if (textView == null) {
            return;
        }
        long seconds = (millisUntilFinished + 999) / 1000;
        textView.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }
}
