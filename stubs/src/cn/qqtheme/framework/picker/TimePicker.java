/*
 * Stand-in for the hour-minute picker of the AndroidPicker library (not served):
 * setSelectedItem(hour, minute) the first selection, show() shows it. A dialog with two
 * NumberPickers (0-23, 0-59); OK calls the listener with two-digit strings ("09", "05").
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker {

    private final Activity activity;
    private int hour;
    private int minute;
    private OnTimePickListener listener;

    public TimePicker(Activity activity) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    /** The hour (0-23) and minute selected when the dialog opens. */
    public void setSelectedItem(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog. */
    public void show() {
        NumberPicker.Formatter twoDigits = value -> String.format(Locale.ROOT, "%02d", value);
        NumberPicker hourPicker = new NumberPicker(activity);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hour);
        hourPicker.setFormatter(twoDigits);
        NumberPicker minutePicker = new NumberPicker(activity);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        minutePicker.setFormatter(twoDigits);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(hourPicker);
        layout.addView(minutePicker);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    hour = hourPicker.getValue();
                    minute = minutePicker.getValue();
                    if (listener != null) {
                        listener.onTimePicked(String.format(Locale.ROOT, "%02d", hour),
                                String.format(Locale.ROOT, "%02d", minute));
                    }
                })
                .show();
    }

    /** Called with the picked two-digit hour and minute. */
    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
