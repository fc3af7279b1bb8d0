package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 打卡时间设置: the single row holds the day's start and end times.
 */
public class SetTimeModel extends LitePalSupport {

    /**
     * LitePal row id, passed to LitePal.update.
     */
    private long id;
    /**
     * 开始时间 "HH:mm"
     */
    private String startTime;
    /**
     * 结束时间 "HH:mm"
     */
    private String endTime;

    public long getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
