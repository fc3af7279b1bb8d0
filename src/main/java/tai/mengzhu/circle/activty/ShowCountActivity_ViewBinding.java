/*
 * Assigns the top bar, the record list and the four count labels of ShowCountActivity from the
 * source view. Each id must exist with the expected type or binding fails with an error naming the
 * field. No listeners are attached, and unbind does nothing, so the target keeps its views.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevia.ntao.ik.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ShowCountActivity_ViewBinding implements Unbinder {

    @UiThread
    public ShowCountActivity_ViewBinding(ShowCountActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
        // The four labels are the ones initView fills with the normal, late, early-leave and
        // missing counts.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvLate = Utils.findRequiredViewAsType(source, R.id.tv_late, "field 'tvLate'", TextView.class);
        target.tvLeave = Utils.findRequiredViewAsType(source, R.id.tv_leave, "field 'tvLeave'", TextView.class);
        target.tvLack = Utils.findRequiredViewAsType(source, R.id.tv_lack, "field 'tvLack'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
