package tai.mengzhu.circle.util;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrevia.ntao.ik.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import tai.mengzhu.circle.entity.ExamModel;

/**
 * The question bank and the answers given to it, kept in the ExamModel table. On first use the
 * table is filled from assets/exam_questions.json.
 */
public class ExamRecorder {

    private static final String BANK_FILE = "exam_questions.json";

    /**
     * Records that the question was answered once more: its practice count goes up, in the item
     * and in its row.
     */
    public static synchronized void save(ExamModel exam) {
        exam.setPracticeTimes(exam.getPracticeTimes() + 1);
        ContentValues values = new ContentValues();
        values.put("practiceTimes", exam.getPracticeTimes());
        LitePal.update(ExamModel.class, values, exam.getId());
    }

    /**
     * 错题本: marks the question as answered wrongly. Marking it again changes nothing.
     */
    public static synchronized void addWrong(ExamModel exam) {
        exam.setWrong(true);
        ContentValues values = new ContentValues();
        values.put("wrong", 1);
        LitePal.update(ExamModel.class, values, exam.getId());
    }

    /**
     * Questions whose title contains the text, in bank order.
     */
    public static synchronized ArrayList<ExamModel> search(String text) {
        loadBank(App.getContext());
        return new ArrayList<>(LitePal.where("title like ?", "%" + text + "%").find(ExamModel.class));
    }

    /**
     * Fills the empty table from the bundled bank; a table that has rows is left as it is.
     */
    private static void loadBank(Context context) {
        if (LitePal.findFirst(ExamModel.class) != null) {
            return;
        }
        List<ExamModel> bank;
        try (Reader reader = new InputStreamReader(context.getAssets().open(BANK_FILE), StandardCharsets.UTF_8)) {
            bank = new Gson().fromJson(reader, new TypeToken<List<ExamModel>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (bank == null) {
            return;
        }
        for (ExamModel exam : bank) {
            exam.save();
        }
    }
}
