/*
 * Shows one attendance record per row: the date, the on and off times, and a state label. A
 * morning or afternoon state of 1 counts as normal, 2 marks the time late or early, and 0 replaces
 * the time with "缺卡". The checks run in sequence, not as exclusive branches, so later ones
 * overwrite earlier text.
 */
package tai.mengzhu.circle.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.solrevia.ntao.ik.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import tai.mengzhu.circle.entity.ClockModel;

public class ShowAdapter extends BaseQuickAdapter<ClockModel, BaseViewHolder> {
    public ShowAdapter(List<ClockModel> data) {
        super(R.layout.item_show, data);
    }

    private void setTextColorHex(TextView textView, String colorHex) {
        int color = Color.parseColor(colorHex);
        textView.setTextColor(color);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClockModel item) {
        helper.setText(R.id.date, item.getDate());
        helper.setText(R.id.onTime, item.getOnDate());
        helper.setText(R.id.offTime, item.getOffDate());

        TextView state = helper.getView(R.id.state);
        TextView onTime = helper.getView(R.id.onTime);
        TextView offTime = helper.getView(R.id.offTime);
        // A recycled row starts again from the layout's colour.
        helper.setTextColorRes(R.id.onTime, R.color.tai_text);
        helper.setTextColorRes(R.id.offTime, R.color.tai_text);
        helper.setTextColorRes(R.id.state, R.color.tai_text);

        // Only this case turns the state green. No later check can match when both states are 1,
        // so "正常" stays.
        if (item.getAmState() == 1 && item.getPmState() == 1) {
            state.setTextColor(Color.parseColor("#33C337"));
            state.setText("正常");
        }

        if (item.getAmState() == 2 && item.getPmState() == 2) {
            setTextColorHex(onTime, "#FE512F");
            setTextColorHex(offTime, "#FE512F");
            state.setText("迟到,早退");
        }

        // A missing morning also overwrites the time text. For example, am=0 and pm=1 shows "缺卡"
        // in both the on-time and state fields.
        if (item.getAmState() == 0) {
            setTextColorHex(onTime, "#FE512F");
            onTime.setText("缺卡");
            state.setText("缺卡");
        }

        if (item.getPmState() == 0) {
            setTextColorHex(offTime, "#FE512F");
            offTime.setText("缺卡");
            state.setText("缺卡");
        }

        // These run last, so they win over earlier labels. For example, am=0 and pm=2 first sets
        // "缺卡" and then ends with "早退".
        if (item.getAmState() == 2) {
            setTextColorHex(onTime, "#FE512F");
            state.setText("迟到");
        }

        if (item.getPmState() == 2) {
            setTextColorHex(offTime, "#FE512F");
            state.setText("早退");
        }

    }
}
