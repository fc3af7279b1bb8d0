/*
 * Shows attendance counts for a date string passed as the "date" extra. LitePal picks ClockModel
 * records whose date contains that string and counts them by their amState and pmState values. The
 * counts fill four labels, and the full set of matching records is listed through ShowAdapter.
 * launch builds the intent that carries the date.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solrevia.ntao.ik.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import org.litepal.LitePal;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.adapter.ShowAdapter;
import tai.mengzhu.circle.entity.ClockModel;

public class ShowCountActivity extends AdActivity {

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_late)
    TextView tvLate;
    @BindView(R.id.tv_leave)
    TextView tvLeave;
    @BindView(R.id.tv_lack)
    TextView tvLack;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    private ShowAdapter adapter;
    /**
     * All records whose date contains the requested string; the adapter shows this list.
     */
    public List<ClockModel> clocks;

    /**
     * The date is stored under the "date" key that initView reads back.
     */
    public static void launch(Context context, String date) {
        Intent intent = new Intent(context, ShowCountActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_count;
    }

    @Override
    protected void initView() {
        topBar.addLeftBackImageButton().setOnClickListener(v -> closeActivity(v));
        // If the extra is absent, concatenation yields the text "null", both in the title and in
        // every pattern.
        String date = getIntent().getStringExtra("date");
        topBar.setTitle(date + "-打卡");
        // LIKE with % on both sides matches any stored date containing the string, so a shorter
        // string matches more records.
        clocks = LitePal.where("date like?", "%" + date + "%").find(ClockModel.class);
        // Counted as normal only when both amState and pmState equal "1".
        List<ClockModel> normal = LitePal
                .where("amState=? and pmState=? and date like?", "1", "1", "%" + date + "%")
                .find(ClockModel.class);
        // amState "2" is counted under the late label and pmState "2" under the early-leave label,
        // so one record can appear in both.
        List<ClockModel> late = LitePal.where("amState=? and date like?", "2", "%" + date + "%").
                find(ClockModel.class);
        List<ClockModel> leave = LitePal.where("pmState=? and date like?", "2", "%" + date + "%").
                find(ClockModel.class);
        // A record is counted once as missing if either state is "0", even when both are.
        List<ClockModel> lack = LitePal
                .where("(amState=? or pmState=?) and date like?", "0", "0", "%" + date + "%")
                .find(ClockModel.class);
        // An empty result shows the same text with 0.
        if (normal.size() > 0) {
            tvTime.setText("正常打卡\n" + normal.size() + "天");
        } else tvTime.setText("正常打卡\n0天");
        if (late.size() > 0) {
            tvLate.setText("迟到次数\n" + late.size() + "次");
        } else tvLate.setText("迟到次数\n0次");
        if (leave.size() > 0) {
            tvLeave.setText("早退次数\n" + leave.size() + "次");
        } else tvLeave.setText("早退次数\n0次");
        if (lack.size() > 0) {
            tvLack.setText("缺卡天数\n" + lack.size() + "天");
        } else tvLack.setText("缺卡天数\n0天");
        list1.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ShowAdapter(clocks);
        list1.setAdapter(adapter);
        // The empty layout is shown when clocks has no records.
        adapter.setEmptyView(R.layout.empty_view);
    }

    private void closeActivity(View v) {
        finish();
    }
}
