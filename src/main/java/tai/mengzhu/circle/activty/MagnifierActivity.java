/*
 * Shows a live camera preview inside a MagnifierView, with controls for the torch, stepped zoom,
 * freezing the preview, and rotating. A short tap on a rotate button turns the display orientation
 * by 90 degrees. Holding it past half a second turns the view 5 degrees per move event. The camera
 * opens only after the CAMERA permission is granted; otherwise an empty view asks for it and opens
 * the camera once it is given. All handlers share camera, cameraParameters, frozen and zoom, and
 * the flash, zoom and rotate actions do nothing while camera is null or the preview is frozen.
 */
package tai.mengzhu.circle.activty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import kotlin.Unit;

import java.util.Calendar;
import java.util.HashMap;

import tai.mengzhu.circle.R;
import tai.mengzhu.circle.util.PermissionRequester;
import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.view.MagnifierView;

public final class MagnifierActivity extends AdActivity implements View.OnTouchListener {
    private Camera camera;
    private long lastTouchTime;
    /**
     * True while the freeze button has stopped the preview; flash, zoom and rotate are ignored
     * until it is cleared.
     */
    private boolean frozen;
    /**
     * Display orientation in degrees, kept to 0, 90, 180 or 270, starting at 90.
     */
    private int orientation = 90;
    /**
     * Extra rotation applied to magnifierView, changed in steps of 5 degrees and kept within 0 to
     * 360.
     */
    private float rotationDegrees;
    private MagnifierView magnifierView;
    private Camera.Parameters cameraParameters;
    /**
     * maxZoom comes from the camera parameters; zoom is the current level, kept between 0 and
     * maxZoom.
     */
    private int maxZoom, zoom;

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return com.solrevia.ntao.ik.R.layout.activity_magnifier;
    }

    @Override
    protected void initView() {
        showBanner((FrameLayout) findCachedView(R.id.fl_banner),
                (ViewGroup) findViewById(com.solrevia.ntao.ik.R.id.bannerView2));
        //关闭
        findCachedView(R.id.iv_close).setOnClickListener(v -> finish());
        //闪光灯
        findCachedView(R.id.iv_magnifier2).setOnClickListener(v -> toggleFlash());
        //缩小
        findCachedView(R.id.iv_zoom_out).setOnClickListener(v -> {
            if (zoom > 0) {
                setZoom(false);
            }
        });
        //放大
        findCachedView(R.id.iv_zoom_in).setOnClickListener(v -> {
            if (zoom < maxZoom) {
                setZoom(true);
            }
        });
        //暂停
        findCachedView(R.id.iv_freeze).setOnClickListener(v -> {
            // Toggles between stopping and restarting the preview, swapping the button background
            // to show the state and passing the new state to the view.
            if (frozen) {
                if (camera != null)
                    camera.startPreview();
                findCachedView(R.id.iv_freeze).setBackgroundResource(com.solrevia.ntao.ik.R.mipmap.ic_magnifier3);
                frozen = false;
            } else {
                if (camera != null)
                    camera.stopPreview();
                findCachedView(R.id.iv_freeze).setBackgroundResource(com.solrevia.ntao.ik.R.mipmap.ic_magnifier3_1);
                frozen = true;
            }
            if (magnifierView != null)
                magnifierView.setFrozen(frozen);
        });
        //旋转
        findCachedView(R.id.iv_rotate_forward).setOnTouchListener(this);
        findCachedView(R.id.iv_rotate_backward).setOnTouchListener(this);
        ((QMUIAlphaImageButton) findCachedView(R.id.iv_magnifier2)).setImageLevel(2);
        if (PermissionRequester.isGranted(this, Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            ((QMUIEmptyView) findCachedView(R.id.empty_view)).show(false, "放大镜需要您授予相机权限", "", "去授权",
                    v -> PermissionRequester.request(
                    activity, () -> {
                        ((QMUIEmptyView) findCachedView(R.id.empty_view)).show(true, "正在加载...", null, null, null);
                        openCamera();
                    }, Manifest.permission.CAMERA));
        }
    }

    /**
     * If Camera.open fails, camera stays null and every camera action turns into a no-op; on
     * success any earlier preview view in fl_camera is replaced.
     */
    private void openCamera() {
        ((QMUIEmptyView) findCachedView(R.id.empty_view)).hide();
        camera = openCameraSafely();
        if (camera != null) {
            magnifierView = new MagnifierView(this, camera);
            ((FrameLayout) findCachedView(R.id.fl_camera)).removeAllViews();
            ((FrameLayout) findCachedView(R.id.fl_camera)).addView(magnifierView);
            // Later changes edit this cached parameters object and push it back with
            // setParameters.
            cameraParameters = camera.getParameters();
            maxZoom = cameraParameters.getMaxZoom();
        }
    }

    private void toggleFlash() {
        if (camera == null || frozen)
            return;
        // Starts a new non-daemon thread with the default priority to change camera parameters,
        // then posts the icon change back to the UI thread.
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, () -> {
            // Level 1 means the torch is on, so it is switched off and the level set to 2; level 2
            // turns on FLASH_MODE_TORCH and sets level 1.
            boolean isFlashOff = ((QMUIAlphaImageButton) findCachedView(R.id.iv_magnifier2)).getDrawable().getLevel() == 1;
            if (isFlashOff) {
                if (cameraParameters != null)
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                if (camera != null)
                    camera.setParameters(cameraParameters);
            } else {
                if (cameraParameters != null)
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                if (camera != null)
                    camera.setParameters(cameraParameters);
            }
            if (camera != null)
                camera.autoFocus(null);
            runOnUiThread(() -> ((QMUIAlphaImageButton) findCachedView(R.id.iv_magnifier2))
                    .setImageLevel(isFlashOff ? 2 : 1));
            return Unit.INSTANCE;
        });
    }

    /**
     * Forward steps 90, 180, 270, 0; backward from 0 wraps to 270. The same angle is set on the
     * preview and as the picture rotation parameter.
     */
    private void rotateDisplay(boolean forward) {
        if (camera == null || frozen)
            return;
        if (forward) {
            orientation += 90;
            if (orientation > 270)
                orientation = 0;
        } else {
            orientation -= 90;
            if (orientation < 0)
                orientation = 270;
        }
        if (camera != null)
            camera.setDisplayOrientation(orientation);
        if (cameraParameters != null)
            cameraParameters.setRotation(orientation);
        if (camera != null)
            camera.setParameters(cameraParameters);
    }

    /**
     * Forward from 360 gives 365, which wraps to 0; backward from 0 gives -5, which wraps to 360.
     */
    private void rotateView(boolean forward) {
        if (camera == null || frozen)
            return;
        if (forward) {
            rotationDegrees += 5;
            if (rotationDegrees > 360)
                rotationDegrees = 0;
        } else {
            rotationDegrees -= 5;
            if (rotationDegrees < 0)
                rotationDegrees = 360;
        }
        if (magnifierView != null)
            magnifierView.setRotation(rotationDegrees);
    }


    private Camera openCameraSafely() {
        Camera camera = null;
        try {
            // Camera.open opens the first back-facing camera; an exception, such as the camera
            // being held elsewhere, is logged and null is returned.
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }


    /**
     * The step is maxZoom / 10 in integer division, so a maxZoom of 30 moves in steps of 3,
     * clamped to 0 and maxZoom.
     */
    private void setZoom(boolean zoomIn) {
        if (camera == null || frozen)
            return;
        if (zoomIn) {
            zoom = zoom + maxZoom / 10;
            if (zoom > maxZoom)
                zoom = maxZoom;
        } else {
            zoom = zoom - maxZoom / 10;
            if (zoom < 0)
                zoom = 0;
        }
        if (cameraParameters != null)
            cameraParameters.setZoom(zoom);
        if (camera != null)
            camera.setParameters(cameraParameters);
        if (camera != null)
            camera.autoFocus(null);
    }

    /**
     * Maps view ids to views, created on first lookup.
     */
    private HashMap viewCache;

    /**
     * Looks each id up once with findViewById and serves later calls from the cache.
     */
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens again the camera that onPause let go.
        if (camera == null && magnifierView != null)
            openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the camera go in the background, so other apps can use it.
        if (camera != null)
            camera.release();
        // Clearing the field makes onResume reopen the camera and makes the handlers skip camera
        // calls meanwhile.
        camera = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null)
            camera.release();
        camera = null;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are consumed even without a camera, so the buttons get no other handling.
        if (camera == null)
            return true;
        boolean forward = v == findCachedView(R.id.iv_rotate_forward);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                // The press time separates a tap from a hold.
                lastTouchTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only after 500 ms of holding does each move event rotate the view by 5 degrees.
                if (Calendar.getInstance().getTimeInMillis() - lastTouchTime > 500)
                    rotateView(forward);
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // A release within 500 ms counts as a tap and turns the display by 90 degrees; a
                // release at exactly 500 ms does neither.
                if (Calendar.getInstance().getTimeInMillis() - lastTouchTime < 500)
                    rotateDisplay(forward);
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, autofocus is retried; if it throws, the camera is released, reopened
        // and focused once more, and a second failure is only logged.
        if (hasFocus) {
            try {
                if (camera != null)
                    camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (camera != null)
                        camera.release();
                    camera = null;
                    openCamera();
                    if (camera != null)
                        camera.autoFocus(null);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
