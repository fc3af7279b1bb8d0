package tai.mengzhu.circle.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of the screens of this package: sets the layout, binds the ButterKnife fields, then calls
 * initView(). No ad SDK is built in, so showAd() shows nothing and the pending action runs at once
 * through onAdClosed(), and banners stay empty.
 */
public abstract class AdActivity extends AppCompatActivity {

    protected Context context;
    protected Activity activity;

    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutResId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Whether the screen would show ads; a screen that never shows one returns false.
     */
    protected boolean isAdEnabled() {
        return true;
    }

    /**
     * Would show an interstitial ad. There is none, so the ad counts as closed at once.
     */
    protected void showAd() {
        onAdClosed();
    }

    /**
     * Called once the ad is closed; screens run their pending action here.
     */
    protected void onAdClosed() {
    }

    /**
     * Would load a banner ad into the container. There is none: the container is left empty and
     * the banner area is hidden.
     */
    protected void showBanner(FrameLayout container, ViewGroup bannerArea) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if (bannerArea != null) {
            bannerArea.setVisibility(View.GONE);
        }
    }

    /**
     * Shows msg in a short tip just below the given view.
     */
    protected void showTip(View view, String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, view.getBottom());
        toast.show();
    }

    protected void showLoading(String msg) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
