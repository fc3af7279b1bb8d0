/*
 * Binds a list of TabModel items to rows built from the item_tab layout, writing each item's title
 * field into the row's title view and setting nothing else.
 */
package tai.mengzhu.circle.adapter;

import com.solrevia.ntao.ik.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import tai.mengzhu.circle.entity.TabModel;

public class TabAdapter extends BaseQuickAdapter<TabModel, BaseViewHolder> {
    public TabAdapter(List<TabModel> data) {
        super(R.layout.item_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabModel item) {
        helper.setText(androidx.media.R.id.title, item.title);
    }
}
