/*
 * Runs a countdown screen measured in minutes. The set button opens a dialog that stores the
 * chosen minutes, previews them as "m:00" and shows an ad. The cancel button records a pending
 * action and shows an ad; onAdClosed then starts the countdown, or asks before stopping it when
 * the button already reads "结束". startTimer builds a TomatoCountdown bound to tomatoView, plus a
 * java.util.Timer whose task posts to a Handler. stopTimer cancels both and resets the labels, and
 * onStop always calls it.
 */
package tai.mengzhu.circle.activty;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.solrevia.ntao.ik.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.Timer;
import java.util.TimerTask;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.util.TomatoCountdown;

/**
 * 番茄钟页面
 */
public class TomatoActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.tomatoView)
    TextView tomatoView;

    @BindView(R.id.cancel)
    Button btnCancel;
    @BindView(R.id.set)
    Button set;

    /**
     * A non-null timer marks a running countdown. onSetClick refuses to open the duration dialog
     * while it is set, and stopTimer clears it back to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;

    // 1 = start/stop was requested and runs once the ad is closed, -1 = nothing pending
    private int pendingAction = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tomato;
    }

    @Override
    protected void initView() {
        topBar.setTitle("倒计时");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        set.setOnClickListener(v -> onSetClick(v));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action waits for onAdClosed. The button's current label, not this flag,
                // decides whether that callback starts or stops the countdown.
                pendingAction = 1;
                showAd();
            }
        });

    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onAdClosed() {
        // View.post queues the Runnable on the UI thread, so the dialog or the timer start happens
        // after the ad-close callback has returned.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (pendingAction != -1) {
                    if (pendingAction == 1) {
                        // The label doubles as the running state: startTimer sets "结束" and
                        // stopTimer sets "开始".
                        if (btnCancel.getText().toString().equals("结束")) {
                            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
                            builder.setTitle("提示");
                            builder.setMessage("结束倒计时吗?");
                            builder.addAction("结束", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    stopTimer();
                                    dialog.dismiss();
                                }
                            });
                            builder.addAction("继续计时", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            startTimer();
                        }
                    }
                }
                // Cleared on every ad close, so a later ad closing with no request recorded does
                // nothing.
                pendingAction = -1;
            }
        });
    }

    private void onSetClick(View v) {
        if (timer == null) {
            showTimeDialog();
        } else {
            Toast.makeText(context, "请先停止倒计时", Toast.LENGTH_SHORT).show();
        }
    }


    private void showTimeDialog() {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(context);
        builder.setTitle("请设置时间");
        builder.setPlaceholder("输入时长(分钟)");
        builder.setInputType(0);
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                String input = builder.getEditText().getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    try {
                        // Only non-numeric or out-of-int-range text throws. Zero and negative
                        // numbers are accepted. For example, "25" previews as "25:00".
                        minutes = Integer.parseInt(input);
                        Log.d("TAG", "onClick: " + minutes);
                        tomatoView.setText(minutes + ":00");
                        showAd();
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                        Toast.makeText(context, "请输入数字", Toast.LENGTH_SHORT).show();
                        // Returning before dismiss keeps the dialog open so the user can correct
                        // the input.
                        return;
                    }
                } else {
                    Toast.makeText(context, "请输入数字", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private TomatoCountdown countDown;

    private void startTimer() {
        btnCancel.setText("结束");
        timer = new Timer();
        // Duration is in milliseconds with a 1000 ms tick, e.g. 25 minutes gives 25*60*1000 =
        // 1,500,000. The product is int arithmetic, so it overflows above 35791 minutes.
        countDown = new TomatoCountdown(minutes * 60 * 1000, 1000) {

            @Override
            public void onFinish() {
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
                builder.setTitle("提示");
                builder.setMessage("倒计时完成");
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                builder.addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        stopTimer();
                    }
                });
                builder.show();
            }
        };

        // handleMessage only calls super, so the messages the timer task sends change nothing on
        // screen.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
            }
        };

        timerTask = new TimerTask() {

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own background thread, which is why it
                // hands off through the Handler instead of touching views.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

            }
        };
        countDown.setTextView(tomatoView);

        countDown.start();
        // The first run comes after 2000 ms and then repeats every 1000 ms until timer.cancel() in
        // stopTimer.
        timer.schedule(timerTask, 2000, 1000);

    }

    private void stopTimer() {
        // countDown is null before the first start. It is cancelled here but not cleared.
        if (countDown != null)
            countDown.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The display and label are reset even when nothing was running, e.g. on onStop.
        this.tomatoView.setText("00:00");
        btnCancel.setText("开始");
    }

    /**
     * Used when the countdown is started before any duration has been entered.
     */
    private int minutes = 30;

    @Override
    public void onStop() {
        super.onStop();
        // The countdown does not survive leaving the screen, because onStop always calls
        // stopTimer.
        stopTimer();
    }

}
