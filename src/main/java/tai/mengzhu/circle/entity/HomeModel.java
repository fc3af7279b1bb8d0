/*
 * Plain holder for a home list item: browse count, title, cover and content. The string fields
 * start as "" so getters return non-null until a setter stores null.
 */
package tai.mengzhu.circle.entity;

public final class HomeModel {

    private int browseNum;
    private String title = "";
    private String cover = "";
    private String content = "";

    public final int getBrowseNum() {
        return browseNum;
    }

    public final String getContent() {
        return content;
    }

    public final String getCover() {
        return cover;
    }

    public final String getTitle() {
        return title;
    }

    public final void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

}
