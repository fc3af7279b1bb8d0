/*
 * Shows an answer sheet whose items are 1-based question numbers. Each cell shows its number, with
 * a yes or no icon depending on whether the exam at index number-1 has a practice count other than
 * zero.
 */
package tai.mengzhu.circle.adapter;

import android.util.Log;
import android.widget.TextView;

import com.solrevia.ntao.ik.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.entity.ExamModel;

public class AnswerSheetAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private List<ExamModel> exams;

    public AnswerSheetAdapter(List<ExamModel> exams) {
        super(R.layout.item_answer_sheet);
        this.exams = exams;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setText(R.id.tv_item, item + "");
        TextView textView = helper.getView(R.id.tv_item);

        // Rebuilt from every exam on each bind, so exams must be non-null. For example, practice
        // counts [0,2,1] give answered [2,3], and cell 1 shows icon_no.
        List<Integer> answered = new ArrayList<>();
        for (int i = 0; i < exams.size(); i++) {
            if(exams.get(i).getPracticeTimes() != 0){
                answered.add(i+1);
            }
        }
        Log.d("TAG", "INS:" + answered);

        textView.setBackgroundResource(answered.contains(item) ? R.mipmap.icon_yes : R.mipmap.icon_no);
    }

    public void setItemCount(int count) {
        List<Integer> list = new ArrayList<>();
        // A count of 3 gives [1,2,3]. A count of zero or less gives an empty sheet.
        for (int i = 1; i <= count; i++) {
            list.add(i);
        }
        setNewInstance(list);
    }

    public void setExams(List<ExamModel> exams) {
        this.exams = exams;
        // Redraws every cell so the icons reflect the new exams list.
        notifyDataSetChanged();
    }
}
