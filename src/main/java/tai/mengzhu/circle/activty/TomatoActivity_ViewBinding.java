package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.c;

import com.solrevia.ntao.ik.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TomatoActivity_ViewBinding implements Unbinder {
    @UiThread
    public TomatoActivity_ViewBinding(TomatoActivity target, View source) {
        target.topBar = c.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.tomatoView = c.c(source, R.id.tomatoView, "field 'tomatoView'", TextView.class);
        target.btnCancel = c.c(source, R.id.cancel, "field 'btnCancel'", Button.class);
        target.set = c.c(source, R.id.set, "field 'set'", Button.class);
    }
}
