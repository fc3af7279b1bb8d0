/*
 * A screen built by the AdActivity base that loads the matching questions once from ExamRecorder
 * and shows them in a list and in a six-column answer sheet. The exam adapter reports running
 * counts of correct and wrong answers through its answer listener. That listener redraws the score
 * line and hands the list to the sheet again. Both adapters are given the same exams list.
 */
package tai.mengzhu.circle.activty

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.solrevia.ntao.ik.R
import tai.mengzhu.circle.ad.AdActivity
import tai.mengzhu.circle.adapter.AnswerSheetAdapter
import tai.mengzhu.circle.adapter.ExamAdapter
import tai.mengzhu.circle.entity.ExamModel
import tai.mengzhu.circle.util.ExamRecorder

/**
 * 答题: the questions whose title contains the query, answered one tap each. Every answer is
 * recorded (practice count, and the wrong-answer book for a wrong one); the tally and the answer
 * sheet follow the answers.
 */
class ExamActivity : AdActivity() {

    private lateinit var topBar: QMUITopBarLayout
    private lateinit var scoreView: TextView
    private lateinit var examAdapter: ExamAdapter
    private lateinit var sheetAdapter: AnswerSheetAdapter
    private var exams = ArrayList<ExamModel>()

    override fun getLayoutResId(): Int = R.layout.activity_exam_question

    override fun initView() {
        topBar = findViewById<QMUITopBarLayout>(R.id.topbar)!!
        scoreView = findViewById<TextView>(R.id.tv_score)!!
        val query = intent.getStringExtra(EXTRA_QUERY) ?: ""
        // Any type other than TYPE_SEARCH gets the plain title. A missing query becomes the empty
        // string, and that is also what the search receives.
        topBar.setTitle(if (intent.getIntExtra(EXTRA_TYPE, TYPE_SEARCH) == TYPE_SEARCH) "搜索：$query" else "答题")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        exams = ExamRecorder.search(query)

        sheetAdapter = AnswerSheetAdapter(exams)
        val sheetView = findViewById<RecyclerView>(R.id.rv_answer_sheet)!!
        sheetView.layoutManager = GridLayoutManager(this, 6)
        sheetView.adapter = sheetAdapter
        sheetAdapter.setItemCount(exams.size)

        examAdapter = ExamAdapter()
        examAdapter.setSaveAnswers(true)
        // The third listener argument is ignored. The score line is drawn from the counts the
        // adapter passes, and the sheet gets the list again to redraw.
        examAdapter.setAnswerListener { correct, wrong, _ ->
            showScore(correct, wrong)
            sheetAdapter.setExams(exams)
        }
        val examView = findViewById<RecyclerView>(R.id.rv_exam)!!
        examView.layoutManager = LinearLayoutManager(this)
        examView.adapter = examAdapter
        examAdapter.setNewInstance(exams)
        // This shows the zero tally before any answer, with the total taken from the search
        // result. For example, 12 questions give 共12题 答对0题 答错0题.
        showScore(0, 0)
    }

    private fun showScore(correct: Int, wrong: Int) {
        scoreView.text = "共${exams.size}题  答对${correct}题  答错${wrong}题"
    }

    companion object {
        /** The only type so far: the questions found by a search. */
        const val TYPE_SEARCH = 9
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_QUERY = "query"

        /**
         * The query is used both as the title text and as the search term.
         */
        fun launch(context: Context, type: Int, query: String) {
            val intent = Intent(context, ExamActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_QUERY, query)
            context.startActivity(intent)
        }
    }
}
