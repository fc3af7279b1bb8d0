package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 题目: one multiple-choice question of the question bank. type 1 questions take the letters A-D
 * as answers, the others the digits "0" and "1".
 */
public class ExamModel extends LitePalSupport {

    /**
     * LitePal row id.
     */
    private long id;
    private String title;
    private String selectiona;
    private String selectionb;
    private String selectionc;
    private String selectiond;
    private String answer;
    private int type;
    /**
     * How often the question was answered (see ExamRecorder.save).
     */
    private int practiceTimes;
    /**
     * 错题本: set once the question was answered wrongly (see ExamRecorder.addWrong).
     */
    private boolean wrong;

    /**
     * The answer given in this session, and whether it was right; not stored.
     */
    private transient String myAnswer;
    private transient boolean correct;
    private transient boolean done;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSelectiona() {
        return selectiona;
    }

    public String getSelectionb() {
        return selectionb;
    }

    public String getSelectionc() {
        return selectionc;
    }

    public String getSelectiond() {
        return selectiond;
    }

    public String getAnswer() {
        return answer;
    }

    public int getType() {
        return type;
    }

    public int getPracticeTimes() {
        return practiceTimes;
    }

    public void setPracticeTimes(int practiceTimes) {
        this.practiceTimes = practiceTimes;
    }

    public boolean isWrong() {
        return wrong;
    }

    public void setWrong(boolean wrong) {
        this.wrong = wrong;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
