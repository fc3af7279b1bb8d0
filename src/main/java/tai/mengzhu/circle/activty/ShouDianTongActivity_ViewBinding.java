/*
 * Assigns the top bar, the switch image and the banner frame of ShouDianTongActivity from the
 * source view. Each of the three must exist with the matching type. No listeners are attached
 * here, and unbind does nothing.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevia.ntao.ik.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ShouDianTongActivity_ViewBinding implements Unbinder {
    @UiThread
    public ShouDianTongActivity_ViewBinding(ShouDianTongActivity target, View source) {
        // A missing or mistyped view stops binding with an error that names the field.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.kaiguan = Utils.findRequiredViewAsType(source, R.id.kaiguan, "field 'kaiguan'", ImageView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
