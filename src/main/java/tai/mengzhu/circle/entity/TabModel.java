/*
 * Tab entries pairing a mipmap image id with a subject title; getData supplies the fixed list.
 */
package tai.mengzhu.circle.entity;

import com.solrevia.ntao.ik.R;

import java.util.ArrayList;
import java.util.List;

public class TabModel {
    public int img;
    public String title;

    public TabModel(int img, String title) {
        this.img = img;
        this.title = title;
    }

    /**
     * Builds a new list of ten entries on each call, so callers may change it freely; the first
     * two use img1 and img2 and the other eight share img3.
     */
    public static List<TabModel> getData() {
        List<TabModel> datas = new ArrayList<>();
        datas.add(new TabModel(R.mipmap.img1, "专业综合"));
        datas.add(new TabModel(R.mipmap.img2, "专业基础课(法学)"));
        datas.add(new TabModel(R.mipmap.img3, "专业综合课"));
        datas.add(new TabModel(R.mipmap.img3, "历史学"));
        datas.add(new TabModel(R.mipmap.img3, "心理学"));
        datas.add(new TabModel(R.mipmap.img3, "思想政治理论"));
        datas.add(new TabModel(R.mipmap.img3, "政治理论"));
        datas.add(new TabModel(R.mipmap.img3, "教育学"));
        datas.add(new TabModel(R.mipmap.img3, "综合能力"));
        datas.add(new TabModel(R.mipmap.img3, "英语"));
        return datas;
    }
}
