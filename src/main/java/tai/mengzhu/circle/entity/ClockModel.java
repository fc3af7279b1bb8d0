/*
 * LitePal-stored record of one day's study clock-in, keyed by the date string, holding a start
 * punch time and state and an end punch time and state. Tab3Frament writes a time of "0" for a
 * punch not made, and uses state 0 for not punched, 1 for on time and 2 for late or early.
 */
package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 打卡记录
 */
public class ClockModel extends LitePalSupport {

    /**
     * Row id that Tab3Frament passes to LitePal.update to change only this day's record.
     */
    private long id;
    /**
     * 当前打卡日期
     */
    private String date;

    /**
     * 上午上班打卡时间
     */
    private String onDate;

    /**
     * 上午状态
     */
    private int amState;

    /**
     * 下午下班打卡时间
     */
    private String offDate;

    /**
     * 下午状态
     */
    private int pmState;

    public int getAmState() {
        return amState;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getOffDate() {
        return offDate;
    }

    public String getOnDate() {
        return onDate;
    }

    public int getPmState() {
        return pmState;
    }

    public void setAmState(int amState) {
        this.amState = amState;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOffDate(String offDate) {
        this.offDate = offDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public void setPmState(int pmState) {
        this.pmState = pmState;
    }

}
