/*
 * Binds TomatoActivity's four annotated fields by looking up each id in the source view and
 * casting it to the field's type. Butterknife's findRequiredViewAsType throws when a view is
 * missing or has the wrong type, and the message names the field.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevia.ntao.ik.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TomatoActivity_ViewBinding implements Unbinder {
    @UiThread
    public TomatoActivity_ViewBinding(TomatoActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.tomatoView = Utils.findRequiredViewAsType(source, R.id.tomatoView, "field 'tomatoView'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'btnCancel'", Button.class);
        target.set = Utils.findRequiredViewAsType(source, R.id.set, "field 'set'", Button.class);
    }

    /**
     * The body is empty, so unbinding leaves the activity's view fields set.
     */
    @Override
    public void unbind() {
    }
}
