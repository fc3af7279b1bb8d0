/*
 * Study clock-in screen that records start and end punches against a daily schedule held in
 * SetTimeModel. A click only stores its view id and calls showAd; the action runs later when
 * onLazyLoad posts handlePendingClick, which reloads the schedule and today's ClockModel and then
 * creates or updates the record, edits the schedule times, or opens a month picker for
 * ShowCountActivity. refreshClockState reads the database again and sets the icons and button
 * labels. A Timer started in initView updates the clock label on the UI thread every 100 ms until
 * onDestroyView cancels it.
 */
package tai.mengzhu.circle.fragment;

import android.content.ContentValues;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevia.ntao.ik.R;
import com.blankj.utilcode.util.TimeUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.LitePal;

import tai.mengzhu.circle.util.DateHelper;
import tai.mengzhu.circle.activty.ShowCountActivity;
import tai.mengzhu.circle.ad.AdFragment;
import tai.mengzhu.circle.entity.ClockModel;
import tai.mengzhu.circle.entity.SetTimeModel;

public class Tab3Frament extends AdFragment {
    /**
     * Schedule bounds as integers, overwritten each time the SetTimeModel "HH:mm" strings are
     * parsed in handlePendingClick or refreshClockState.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    // 等待处理的点击控件 id，-1 表示无
    private int pendingClickId = -1;

    @BindView(R.id.qib_clock)
    QMUIAlphaTextView qibClock;
    @BindView(R.id.tv_now_time)
    TextView tvNowTime;
    @BindView(R.id.img_on)
    ImageView imgOn;
    @BindView(R.id.qib_on)
    QMUIAlphaTextView qibOn;
    @BindView(R.id.img_off)
    ImageView imgOff;
    @BindView(R.id.qib_off)
    QMUIAlphaTextView qibOff;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    /**
     * hourMinuteFormat parses a schedule string, and hourFormat and minuteFormat split the result;
     * for "09:30" they give 9 and 30.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    private SetTimeModel setTimeModel;
    private ClockModel clockModel;

    private TimePicker timePicker;
    private DatePicker datePicker;

    /**
     * Shared by both time pickers, so keys build up: after picking a start time and then an end
     * time, the second update writes both startTime and endTime.
     */
    private ContentValues updateValues = new ContentValues();

    private Timer timer;

    /**
     * 处理等待中的点击操作。
     */
    private void handlePendingClick() {
        if (pendingClickId != -1) {
            // Reloaded on every pending click so the decisions below use the database state rather
            // than fields set earlier.
            setTimeModel = LitePal.findFirst(SetTimeModel.class);
            clockModel = LitePal.where("date =?", DateHelper.getCurrentDate()).findFirst(ClockModel.class);
            // Current hour and minute, used only as the time pickers' initial selection.
            int hour = Integer.parseInt(hourFormat.format(System.currentTimeMillis()));
            int minute = Integer.parseInt(minuteFormat.format(System.currentTimeMillis()));
            switch (pendingClickId) {

                case R.id.qib_clock:
                    try {
                        startHour = Integer.parseInt(hourFormat.format(hourMinuteFormat.parse(setTimeModel.getStartTime()).getTime()));
                        startMinute = Integer.parseInt(minuteFormat.format(hourMinuteFormat.parse(setTimeModel.getStartTime()).getTime()));
                        endHour = Integer.parseInt(hourFormat.format(hourMinuteFormat.parse(setTimeModel.getEndTime()).getTime()));
                        endMinute = Integer.parseInt(minuteFormat.format(hourMinuteFormat.parse(setTimeModel.getEndTime()).getTime()));
                        Log.d("89757", "setTimeModel: " + setTimeModel.getStartTime() + "-" + setTimeModel.getEndTime());
                        Log.d("89757", "startHour: " + startHour + ":" + startMinute);
                        Log.d("89757", "endHour: " + endHour + ":" + endMinute);

                        // 开始时间之前
                        if (isInTimeRange(0, 0, startHour, startMinute)) {
                            // Only one record per date: if one exists the start punch is refused;
                            // otherwise a record is saved with amState 1 and offDate "0" for no
                            // end punch yet.
                            if (clockModel != null) {
                                showMessage("已打开始卡");
                            } else {
                                ClockModel clockModel = new ClockModel();
                                clockModel.setDate(DateHelper.getCurrentDate());
                                clockModel.setOnDate(DateHelper.getCurrentTime());
                                clockModel.setOffDate("0");
                                clockModel.setAmState(1);
                                clockModel.setPmState(0);
                                clockModel.save();
                                refreshClockState();
                            }
                            // 结束时间之后
                        } else if (isInTimeRange(endHour, endMinute, 23, 59)) {
                            if (clockModel == null) {
                                ClockModel clockModel = new ClockModel();
                                clockModel.setDate(DateHelper.getCurrentDate());
                                clockModel.setOnDate("0");
                                clockModel.setOffDate(DateHelper.getCurrentTime());
                                clockModel.setAmState(0);
                                clockModel.setPmState(1);
                                clockModel.save();
                                refreshClockState();
                            } else {
                                // A nonzero pmState means the end punch is already stored.
                                if (clockModel.getPmState() != 0) {
                                    showMessage("打卡完成");
                                } else {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("pmState", 1);
                                    contentValues.put("offDate", DateHelper.getCurrentTime());
                                    // Updates only the pmState and offDate columns of today's row,
                                    // found by its id.
                                    LitePal.update(ClockModel.class, contentValues, clockModel.getId());
                                    refreshClockState();
                                }
                            }
                        } else if (isInTimeRange(startHour, startMinute, endHour, endMinute)) {
                            // 开始与结束时间之间
                            if (clockModel == null) {
                                // No record between start and end: before noon it is a late start
                                // (amState 2), from 12:00 on an early finish (pmState 2, onDate
                                // "0"). Either way the record is saved only if the user confirms.
                                if (isInTimeRange(startHour, startMinute, 11, 59)) {
                                    // 开始时间至11:59之间，迟到打卡
                                    new QMUIDialog.MessageDialogBuilder(getActivity())
                                            .setMessage("提示:迟到打卡,是否打卡?")
                                            .addAction("否", (dialog, index) -> dialog.dismiss())
                                            .addAction(0, "是", 2, (dialog, index) -> {
                                                // Built inside the callback so that nothing is
                                                // written when the user picks 否.
                                                ClockModel newRecord = new ClockModel();
                                                newRecord.setDate(DateHelper.getCurrentDate());
                                                newRecord.setOnDate(DateHelper.getCurrentTime());
                                                newRecord.setOffDate("0");
                                                newRecord.setAmState(2);
                                                newRecord.setPmState(0);
                                                newRecord.save();
                                                refreshClockState();
                                                dialog.dismiss();
                                            })
                                            .show();
                                } else {
                                    // 12:00之后，早退打卡
                                    new QMUIDialog.MessageDialogBuilder(getActivity())
                                            .setMessage("提示:早退打卡,是否打卡?")
                                            .addAction("否", (dialog, index) -> dialog.dismiss())
                                            .addAction(0, "是", 2, (dialog, index) -> {
                                                ClockModel newRecord = new ClockModel();
                                                newRecord.setDate(DateHelper.getCurrentDate());
                                                newRecord.setOnDate("0");
                                                newRecord.setOffDate(DateHelper.getCurrentTime());
                                                newRecord.setAmState(0);
                                                newRecord.setPmState(2);
                                                newRecord.save();
                                                refreshClockState();
                                                dialog.dismiss();
                                            })
                                            .show();
                                }
                            } else {
                                // A start punch exists but the end punch does not, so confirming
                                // stores an early end with pmState 2.
                                if (clockModel.getPmState() != 0) {
                                    showMessage("打卡完成");
                                } else {
                                    new QMUIDialog.MessageDialogBuilder(getActivity())
                                            .setMessage("提示:早退打卡,是否打卡?")
                                            .addAction("否", (dialog, index) -> dialog.dismiss())
                                            .addAction(0, "是", 2, (dialog, index) -> {
                                                ContentValues contentValues = new ContentValues();
                                                contentValues.put("pmState", 2);
                                                contentValues.put("offDate", DateHelper.getCurrentTime());
                                                LitePal.update(ClockModel.class, contentValues, clockModel.getId());
                                                refreshClockState();
                                                dialog.dismiss();
                                            })
                                            .show();
                                }
                            }
                        }
                    } catch (ParseException e) {
                        // A schedule string that does not parse as "HH:mm" ends the case here,
                        // with no record written.
                        e.printStackTrace();
                    }
                    break;

                case R.id.qib_on:
                    // Picker opens at the current time. On a pick, the button label and the stored
                    // startTime change at once; the main button's label updates on the next
                    // refreshClockState.
                    timePicker = new TimePicker(activity);
                    timePicker.setSelectedItem(hour, minute);
                    timePicker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                        @Override
                        public void onTimePicked(String hour, String minute) {
                            qibOn.setText("开始：" + hour + ":" + minute);
                            updateValues.put("startTime", hour + ":" + minute);
                            // Uses the SetTimeModel id loaded when this click was handled.
                            LitePal.update(SetTimeModel.class, updateValues, setTimeModel.getId());
                        }
                    });
                    timePicker.show();
                    break;

                case R.id.qib_off:
                    timePicker = new TimePicker(activity);
                    timePicker.setSelectedItem(hour, minute);
                    timePicker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                        @Override
                        public void onTimePicked(String hour, String minute) {
                            qibOff.setText("结束：" + hour + ":" + minute);
                            updateValues.put("endTime", hour + ":" + minute);
                            LitePal.update(SetTimeModel.class, updateValues, setTimeModel.getId());
                        }
                    });
                    timePicker.show();
                    break;

                case R.id.qib_count:
                    // Year-month picker: for the current year Y it offers Y-2 through Y+10,
                    // preselects this month, and launches ShowCountActivity with the pick joined
                    // as "year-month".
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                    int year = Integer.parseInt(yearFormat.format(System.currentTimeMillis()));
                    int month = Integer.parseInt(monthFormat.format(System.currentTimeMillis()));
                    datePicker = new DatePicker(activity, DatePicker.YEAR_MONTH);
                    datePicker.setRange(year - 2, year + 10);
                    datePicker.setSelectedItem(year, month);
                    datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                        @Override
                        public void onDatePicked(String year, String month) {
                            Log.d("89757", "onDatePicked: " + year + month);
                            ShowCountActivity.launch(context, year + "-" + month);
                        }
                    });
                    datePicker.show();
                    break;
            }
        }
        // Cleared on every path, including ids no case matches, so each click is handled at most
        // once.
        pendingClickId = -1;
    }

    /**
     * Reloads the schedule and today's record and updates the buttons and icons. With no
     * SetTimeModel it saves the 09:30 and 17:30 defaults without updating the on and off labels
     * during this pass.
     */
    private void refreshClockState() {
        setTimeModel = LitePal.findFirst(SetTimeModel.class);
        clockModel = LitePal.where("date =?", DateHelper.getCurrentDate()).findFirst(ClockModel.class);

        if (setTimeModel != null) {
            qibOn.setText("开始：" + setTimeModel.getStartTime());
            qibOff.setText("结束：" + setTimeModel.getEndTime());
        } else {
            SetTimeModel defaultTimes = new SetTimeModel();
            defaultTimes.setStartTime("09:30");
            defaultTimes.setEndTime("17:30");
            defaultTimes.save();
        }

        if (clockModel != null) {
            // State 1 or 2 marks a stored punch. The end check comes second so that its "打卡完成"
            // label and finished background replace "结束打卡" once both punches exist.
            if (clockModel.getAmState() == 1 || clockModel.getAmState() == 2) {
                imgOn.setImageResource(R.mipmap.icon_hit_sel);
                qibClock.setText("结束打卡");
            } else {
                imgOn.setImageResource(R.mipmap.icon_hit_nor);
            }
            if (clockModel.getPmState() == 1 || clockModel.getPmState() == 2) {
                imgOff.setImageResource(R.mipmap.icon_hit_sel);
                qibClock.setText("打卡完成");
                qibClock.setBackgroundResource(R.mipmap.icon_hit_finish);
            } else {
                imgOff.setImageResource(R.mipmap.icon_hit_nor);
            }

        } else {
            // Read again so that defaults saved just above are parsed instead of a null model.
            setTimeModel = LitePal.findFirst(SetTimeModel.class);
            try {
                startHour = Integer.parseInt(hourFormat.format(hourMinuteFormat.parse(setTimeModel.getStartTime()).getTime()));
                startMinute = Integer.parseInt(minuteFormat.format(hourMinuteFormat.parse(setTimeModel.getStartTime()).getTime()));
                endHour = Integer.parseInt(hourFormat.format(hourMinuteFormat.parse(setTimeModel.getEndTime()).getTime()));
                endMinute = Integer.parseInt(minuteFormat.format(hourMinuteFormat.parse(setTimeModel.getEndTime()).getTime()));
                // 开始时间之前
                if (isInTimeRange(0, 0, startHour, startMinute)) {
                    qibClock.setText("开始打卡");
                    // 不在开始与结束时间之间
                } else if (!isInTimeRange(startHour, startMinute, endHour, endMinute)) {
                    qibClock.setText("结束打卡");
                    // 开始与结束时间之间
                } else {
                    if (isInTimeRange(startHour, startMinute, 11, 59)) {
                        // 开始时间至11:59之间
                        qibClock.setText("开始打卡");
                    } else {
                        // 12:00之后
                        qibClock.setText("结束打卡");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @OnClick({R.id.qib_clock, R.id.qib_on, R.id.qib_off, R.id.qib_count})
    public void onClick(View view) {
        // 记录用户尝试执行的操作
        pendingClickId = view.getId();
        // The action waits in pendingClickId until onLazyLoad posts handlePendingClick.
        showAd();
    }

    /**
     * Compares now against two clock times placed on today's date. The bounds keep the current
     * second, so both ends are inclusive for their whole minute. With 09:30 to 17:30 at 12:00 it
     * returns true and at 18:00 false.
     */
    public static boolean isInTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        long currentTimeMillis = System.currentTimeMillis();
        Time currentTime = new Time();
        currentTime.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = startHour;
        startTime.minute = startMinute;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMinute;

        // A start not before the end means the window crosses midnight. Equal bounds also land in
        // the else branch, and then any time of day returns true.
        if (startTime.before(endTime)) {
            // 不跨天，比较当前时间是否在起始时间和结束时间之间
            return !currentTime.before(startTime) && !currentTime.after(endTime);
        } else {
            // 跨天：当前时间在前一天起始时间与结束时间之间，或在当天起始时间之后
            startTime.set(startTime.toMillis(true) - 24 * 3600 * 1000);
            // With the start moved back one day (86,400,000 ms), this tests from yesterday's start
            // to today's end; for 22:00 to 06:00 at 03:00 it is true.
            boolean inStartRange = !currentTime.before(startTime) && !currentTime.after(endTime);

            // Restores today's start so that times at or after it, such as 23:00 for 22:00 to
            // 06:00, also count.
            startTime.set(startTime.toMillis(true) + 24 * 3600 * 1000);
            boolean inEndRange = !currentTime.before(startTime);

            return inStartRange || inEndRange;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void initView() {
        // Sets the title and the first button state before starting the clock timer.
        topBar.setTitle("学习打卡");
        refreshClockState();
        // 初始化 Timer 实例
        timer = new Timer();
        // 启动定时器，每100毫秒更新一次当前时间
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the label update is posted to the UI
                // thread, where views may be changed.
                activity.runOnUiThread(() -> updateNowTime());
            }

            private void updateNowTime() {
                // Shows the current time as HH:mm:ss; at a 100 ms period the displayed second
                // changes within a tenth of a second.
                tvNowTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), timeFormat));
            }
        }, 0, 100);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer thread so that it no longer posts updates to views that have been torn
        // down.
        timer.cancel();
    }

    @Override
    protected void onLazyLoad() {
        // Posting delays the pending action until the view's message queue runs it; with no
        // pending click it does nothing.
        imgOn.post(() -> {
            handlePendingClick();
        });
    }
}
