/*
 * Renders multiple-choice questions with four option views and locks each question after one pick.
 * A tap on an option records the chosen value on the ExamModel, marks it done, computes
 * correctness by case-insensitive comparison with getAnswer, and updates the running correct and
 * wrong totals. It then notifies AnswerListener and calls showResult, which disables the options,
 * reveals the answer panel and paints right and wrong backgrounds. convert resets the backgrounds
 * and text first, because rows are recycled and the done state lives on the model.
 */
package tai.mengzhu.circle.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevia.ntao.ik.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import tai.mengzhu.circle.entity.ExamModel;
import tai.mengzhu.circle.util.ExamRecorder;

@SuppressLint("SetTextI18n")
public class ExamAdapter extends BaseQuickAdapter<ExamModel, BaseViewHolder> {


    /**
     * When true, each pick passes the item to ExamRecorder.save before it is marked done or given
     * an answer.
     */
    private boolean saveAnswers = false;
    /**
     * Running totals for the whole adapter. Each answered question adds one to exactly one of the
     * two, and nothing here resets them.
     */
    private int correctCount = 0;
    private int wrongCount = 0;
    private AnswerListener answerListener;


    public interface AnswerListener {
        /**
         * done receives the answered item's adapter position from getItemPosition, not a count of
         * answered questions.
         */
        void onAnswerChanged(int correct, int wrong, int done);
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    public void setSaveAnswers(boolean saveAnswers) {
        this.saveAnswers = saveAnswers;
    }

    public ExamAdapter() {
        super(R.layout.item_exam);
    }

    private void resetOptions(TextView aView, TextView bView, TextView cView,
                              TextView dView, LinearLayout answerLayout) {
        // Recycled views may still be disabled from a done question, so they are re-enabled before
        // new listeners are set.
        aView.setEnabled(true);
        bView.setEnabled(true);
        cView.setEnabled(true);
        dView.setEnabled(true);
        answerLayout.setVisibility(View.GONE);
    }


    private void showResult(TextView aView, TextView bView, TextView cView,
                            TextView dView, LinearLayout answerLayout, ExamModel item) {
        aView.setEnabled(false);
        bView.setEnabled(false);
        cView.setEnabled(false);
        dView.setEnabled(false);
        answerLayout.setVisibility(View.VISIBLE);

        // Mapping: "A" or "0" selects aView, "B" or "1" selects bView, "C" selects cView, and any
        // other value, including null, falls through to dView.
        TextView myView = "A".equalsIgnoreCase(item.getMyAnswer()) || "0".equalsIgnoreCase(item.getMyAnswer())
                ? aView : ("B".equalsIgnoreCase(item.getMyAnswer()) || "1".equalsIgnoreCase(item.getMyAnswer()))
                ? bView : "C".equalsIgnoreCase(item.getMyAnswer()) ? cView : dView;
        Log.d("89757", "isCorrect: " + item.isCorrect());
        if (item.isCorrect()) {
            setBackground(myView, R.mipmap.bg_yes);
        } else {
            //错题本
            ExamRecorder.addWrong(item);
            setBackground(myView, R.mipmap.bg_no);
            TextView rightView = "A".equalsIgnoreCase(item.getAnswer()) || "0".equalsIgnoreCase(item.getAnswer())
                    ? aView : ("B".equalsIgnoreCase(item.getAnswer()) || "1".equalsIgnoreCase(item.getAnswer()))
                    ? bView : "C".equalsIgnoreCase(item.getAnswer()) ? cView : dView;
            setBackground(rightView, R.mipmap.bg_yes);
        }
    }

    private void bindOptions(TextView aView, TextView bView, TextView cView, TextView dView,
                             LinearLayout answerLayout, ExamModel item) {
        // Done items get no new listeners. Their options are disabled in showResult, so the old
        // listeners are not triggered by taps.
        if (item.isDone()) {
            showResult(aView, bView, cView, dView, answerLayout, item);
        } else {
            resetOptions(aView, bView, cView, dView, answerLayout);
            // The lambdas capture this bind's item and views. Rebinding the row replaces them, so
            // a tap always applies to the item currently shown.
            aView.setOnClickListener((v -> onOptionAClick(item, aView, bView, cView, dView, answerLayout, v)));
            bView.setOnClickListener((v -> onOptionBClick(item, aView, bView, cView, dView, answerLayout, v)));
            cView.setOnClickListener((v -> onOptionCClick(item, aView, bView, cView, dView, answerLayout, v)));
            dView.setOnClickListener((v -> onOptionDClick(item, aView, bView, cView, dView, answerLayout, v)));
        }
    }

    private void onOptionAClick(ExamModel item, TextView aView, TextView bView, TextView cView,
                                TextView dView, LinearLayout answerLayout, View v) {
        if (saveAnswers) {
            ExamRecorder.save(item);
        }
        item.setDone(true);
        // Type 1 questions store letters, and other types store digit strings. For example, answer
        // "a" and a tap on A give "A", which equalsIgnoreCase treats as correct.
        String my = item.getType() == 1 ? "A" : "0";
        item.setMyAnswer(my);
        item.setCorrect(my.equalsIgnoreCase(item.getAnswer()));

        if (item.isCorrect()) {
            correctCount++;
        } else {
            wrongCount++;
        }
        if (answerListener != null) {
            // Reports the totals after this pick has been counted.
            answerListener.onAnswerChanged(correctCount, wrongCount, getItemPosition(item));
        }

        // Calling showResult right away disables all four options, so the pick cannot be changed.
        showResult(aView, bView, cView, dView, answerLayout, item);
    }

    private void onOptionBClick(ExamModel item, TextView aView, TextView bView, TextView cView,
                                TextView dView, LinearLayout answerLayout, View v) {
        if (saveAnswers) {
            ExamRecorder.save(item);
        }
        item.setDone(true);
        String my = item.getType() == 1 ? "B" : "1";
        item.setMyAnswer(my);
        item.setCorrect(my.equalsIgnoreCase(item.getAnswer()));

        if (item.isCorrect()) {
            correctCount++;
        } else {
            wrongCount++;
        }
        if (answerListener != null) {
            answerListener.onAnswerChanged(correctCount, wrongCount, getItemPosition(item));
        }

        showResult(aView, bView, cView, dView, answerLayout, item);
    }

    private void onOptionCClick(ExamModel item, TextView aView, TextView bView, TextView cView,
                                TextView dView, LinearLayout answerLayout, View v) {
        if (saveAnswers) {
            ExamRecorder.save(item);
        }
        item.setDone(true);
        String my = item.getType() == 1 ? "C" : "1";
        item.setMyAnswer(my);
        item.setCorrect(my.equalsIgnoreCase(item.getAnswer()));

        if (item.isCorrect()) {
            correctCount++;
        } else {
            wrongCount++;
        }
        if (answerListener != null) {
            answerListener.onAnswerChanged(correctCount, wrongCount, getItemPosition(item));
        }

        showResult(aView, bView, cView, dView, answerLayout, item);
    }

    private void onOptionDClick(ExamModel item, TextView aView, TextView bView, TextView cView,
                                TextView dView, LinearLayout answerLayout, View v) {
        if (saveAnswers) {
            ExamRecorder.save(item);
        }

        item.setDone(true);
        String my = item.getType() == 1 ? "D" : "1";
        item.setMyAnswer(my);

        item.setCorrect(my.equalsIgnoreCase(item.getAnswer()));

        if (item.isCorrect()) {
            correctCount++;
        } else {
            wrongCount++;
        }
        if (answerListener != null) {
            answerListener.onAnswerChanged(correctCount, wrongCount, getItemPosition(item));
        }

        showResult(aView, bView, cView, dView, answerLayout, item);

    }

    private void setBackground(TextView textView, int background) {
        textView.setBackgroundResource(background);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamModel item) {
        TextView textView = helper.getView(R.id.tv_question);
        TextView aView = helper.getView(R.id.tv_choice_a);
        TextView bView = helper.getView(R.id.tv_choice_b);
        TextView cView = helper.getView(R.id.tv_choice_c);
        TextView dView = helper.getView(R.id.tv_choice_d);

        LinearLayout answerLayout = helper.getView(R.id.ll_answer);
        TextView answerView = helper.getView(R.id.tv_answer);
        TextView analysisTitleView = helper.getView(R.id.tv_title_analysis);
        TextView analysisView = helper.getView(R.id.tv_analysis);

        textView.setText(item.getTitle());
        // Cleared to the neutral background before bindOptions, because showResult's yes and no
        // backgrounds would otherwise stay on a recycled row.
        setBackground(aView, R.mipmap.bg_nor);
        setBackground(bView, R.mipmap.bg_nor);
        setBackground(cView, R.mipmap.bg_nor);
        setBackground(dView, R.mipmap.bg_nor);

        // String.replace removes every "A." in the text, not only a leading prefix. A null
        // selection would throw here.
        aView.setText(item.getSelectiona().replace("A.", ""));
        bView.setText(item.getSelectionb().replace("B.", ""));
        cView.setText(item.getSelectionc().replace("C.", ""));
        dView.setText(item.getSelectiond().replace("D.", ""));

        // Shows the stored answer as it is, so types that store digits show a digit.
        answerView.setText("答案：" + item.getAnswer());

        bindOptions(aView, bView, cView, dView, answerLayout, item);
    }
}
