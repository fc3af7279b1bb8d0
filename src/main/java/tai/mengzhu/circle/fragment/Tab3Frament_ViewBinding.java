/*
 * Looks up the clock screen's views in the inflated layout, stores them in the target's fields and
 * sends clicks on four of them to target.onClick, which tells them apart by view id. Every lookup
 * runs once, in the constructor, and unbind() leaves the fields and listeners in place.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevia.ntao.ik.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds the clock views and routes clicks on the punch, start, end and count buttons to
 * target.onClick, which switches on the view id.
 */
public class Tab3Frament_ViewBinding implements Unbinder {
    /**
     * Each required lookup throws when its id is missing from the layout, quoting the field and
     * method names in the message, so a layout without one of these ids fails at bind time rather
     * than at first use.
     */
    @UiThread
    public Tab3Frament_ViewBinding(final Tab3Frament target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.qib_clock, "field 'qibClock' and method 'onClick'");
        target.qibClock = Utils.castView(view, R.id.qib_clock, "field 'qibClock'", QMUIAlphaTextView.class);
        // DebouncingOnClickListener drops a further click that comes before the main thread has
        // run the re-enable posted by the first one, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvNowTime = Utils.findRequiredViewAsType(source, R.id.tv_now_time, "field 'tvNowTime'", TextView.class);
        target.imgOn = Utils.findRequiredViewAsType(source, R.id.img_on, "field 'imgOn'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.qib_on, "field 'qibOn' and method 'onClick'");
        target.qibOn = Utils.castView(view, R.id.qib_on, "field 'qibOn'", QMUIAlphaTextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imgOff = Utils.findRequiredViewAsType(source, R.id.img_off, "field 'imgOff'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.qib_off, "field 'qibOff' and method 'onClick'");
        target.qibOff = Utils.castView(view, R.id.qib_off, "field 'qibOff'", QMUIAlphaTextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // qib_count has no field: the view is fetched only to hang the listener on it and is not
        // kept in the target.
        view = Utils.findRequiredView(source, R.id.qib_count, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Does nothing, so the fields stay set after unbinding.
     */
    @Override
    public void unbind() {
    }
}
