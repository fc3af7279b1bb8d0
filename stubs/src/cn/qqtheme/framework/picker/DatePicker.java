/*
 * Stand-in for the year-month picker of the AndroidPicker library (not served): setRange(startYear,
 * endYear) the year range, setSelectedItem(year, month) the first selection, show() shows it. A
 * dialog with two NumberPickers; OK calls the listener with the year and the two-digit month
 * ("2024", "03"). Only the year-month form is offered, whatever the mode.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    public static final int YEAR_MONTH = 1;

    private final Activity activity;
    private int startYear;
    private int endYear;
    private int year;
    private int month;
    private OnYearMonthPickListener listener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        startYear = year - 10;
        endYear = year + 10;
    }

    /** The years offered, both ends included. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The year and month (1 to 12) selected when the dialog opens. */
    public void setSelectedItem(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog. */
    public void show() {
        NumberPicker yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        yearPicker.setValue(year);
        NumberPicker monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);
        monthPicker.setFormatter(value -> String.format(Locale.ROOT, "%02d", value));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    year = yearPicker.getValue();
                    month = monthPicker.getValue();
                    if (listener != null) {
                        listener.onDatePicked(String.valueOf(year), String.format(Locale.ROOT, "%02d", month));
                    }
                })
                .show();
    }

    /** Called with the picked year and two-digit month. */
    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }
}
