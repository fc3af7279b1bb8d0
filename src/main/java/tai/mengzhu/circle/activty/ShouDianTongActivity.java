/*
 * Flashlight screen that switches the torch of the camera with id "0" through
 * CameraManager.setTorchMode. The torchOn flag records the state and picks the next action, and
 * the switch icon shows it. initView needs API 21 and the click handler needs API 23 for
 * setTorchMode. The banner is shown after the handlers are set.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.solrevia.ntao.ik.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.ad.AdActivity;

public class ShouDianTongActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.kaiguan)
    ImageView kaiguan;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * Obtained in initView from the camera system service and used by every torch call.
     */
    private CameraManager cameraManager;

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        topbar.setTitle("手电筒");
        // The manager must be fetched before any click reaches the handler below.
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        topbar.addLeftBackImageButton().setOnClickListener(v -> closeActivity(v));
        kaiguan.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // The flag, not a query of the device, decides whether this click switches on or
                // off.
                if (!torchOn) {
                    try {
                        // A CameraAccessException is logged and leaves the flag and icon as they
                        // were.
                        cameraManager.setTorchMode("0", true);
                        // On switching on, the flag and icon change only when the call succeeds.
                        // On switching off, the icon changes only then too, but the flag is
                        // cleared either way.
                        torchOn = true;
                        kaiguan.setBackgroundResource(R.mipmap.anniuniu1);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        cameraManager.setTorchMode("0", false);
                        kaiguan.setBackgroundResource(R.mipmap.kaiguan);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    torchOn = false;
                }

            }
        });
        showBanner(bannerView, (ViewGroup) findViewById(R.id.bannerView2));
    }

    /**
     * Starts false, so the first tap always tries to switch the torch on.
     */
    protected boolean torchOn = false;


    private void closeActivity(View v) {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shoudiantong;
    }
}
