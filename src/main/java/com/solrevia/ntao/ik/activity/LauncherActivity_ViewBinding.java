/*
 * Looks up the splash container in the source view by id and stores it in the activity's field.
 */
package com.solrevia.ntao.ik.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevia.ntao.ik.R;

public class LauncherActivity_ViewBinding implements Unbinder {

    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.mSplashContainer, "field 'mSplashContainer'", FrameLayout.class);
    }

    /**
     * Nothing is released here; the field stays set.
     */
    @Override
    public void unbind() {
    }
}
