/*
 * Launch screen that starts analytics, resets shared timing state, fetches an ad configuration
 * from the server, then initializes the ad SDK and either shows a splash ad or moves on to
 * MainActivity. The config reply is written into static fields on VipHelper and AppBaseActivity,
 * which the splash decision and later screens read. The two config loaders differ in request key
 * and in whether they also store per-store values. The usual path runs from init to a loader, then
 * continueLaunch and scheduleAdInit, then initAdSdk after a 500 ms delay, and finally loadSplashAd
 * or navigateToMain.
 */
package com.solrevia.ntao.ik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.solrevia.ntao.ik.R;
import com.solrevia.ntao.ik.base.AppBaseActivity;
import com.solrevia.ntao.ik.config.NoticeStateStore;
import com.solrevia.ntao.ik.a.ScreenHelper;
import com.solrevia.ntao.ik.a.VipHelper;
import com.solrevia.ntao.ik.base.BaseActivity;
import com.solrevia.ntao.ik.data.AppConfig;
import com.solrevia.ntao.ik.manager.UserSession;
import com.solrevia.ntao.ik.loginAndVip.model.AdConfigModel;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Made visible and filled only once a splash ad renders; its children are removed in
     * onDestroy.
     */
    @BindView(R.id.mSplashContainer)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Attempt counter shared by both config loaders. It starts at 1 and each failure while it is
     * at most 2 retries: 1 becomes 2 and retries, 2 becomes 3 and retries, then 3 > 2 continues,
     * so three requests are made in all.
     */
    private int retryCount = 1;

    /**
     * Kept so onDestroy can drop the delayed SDK init if the screen closes first.
     */
    private Handler adInitHandler;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the launch screen closes with no exit animation, including
        // when navigateToMain finishes it.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lanch;
    }

    @Override
    protected void init() {
        // Launched again while the task already exists: just close this screen
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Analytics starts on every real launch, before any config request or SDK init.
        initAnalytics();

        // Zeroing these static timestamps makes shared base-activity timing start fresh for this
        // launch instead of keeping values from earlier in the process.
        AppBaseActivity.lastShowTime = 0;
        AppBaseActivity.lastClickTime = 0;

        // Debug builds reset AppConfig on each launch.
        if (AppConfig.isDebug) {
            AppConfig.reset();
        }
        UserSession.getInstance().refresh();

        // Without a fetched VipHelper config no request is made and the SDK is initialized with
        // allowSplash false, so onAdSdkReady goes straight to MainActivity with no splash.
        boolean fetched = VipHelper.configFetched;
        if (!fetched) {
            scheduleAdInit(false);
        } else {
            // Channel "1" or a missing code id queries by package name and also stores the
            // per-store values; otherwise the channel itself is the query key.
            if ("1".equals(VipHelper.getChannel()) || TextUtils.isEmpty(VipHelper.getCodeId())) {
                loadAdConfigByPackage();
            } else {
                loadAdConfig();
            }
        }
    }

    /**
     * Posts the channel as key to api/queryConfigByKey and maps the reply onto VipHelper and
     * AppBaseActivity statics. RxLife ties the subscription to this activity's lifecycle, and each
     * outcome ends in continueLaunch after at most three attempts.
     */
    private void loadAdConfig() {
        RxHttpFormParam http = RxHttp.postForm("api/queryConfigByKey");
        http.add("key", VipHelper.getChannel());
        http.asClass(AdConfigModel.class)
                .to(RxLife.to(this))
                .subscribe(
                        new DisposableObserver<AdConfigModel>() {
                            @Override
                            public void onNext(AdConfigModel adConfigModel) {
                                int code = adConfigModel.getCode();
                                // A non-200 code or a null obj keeps only the closeAd flag:
                                // skipSplash becomes true exactly when closeAd is 1, and false
                                // otherwise.
                                if (code == 200) {
                                    Map<String, String> obj = adConfigModel.getObj();
                                    if (obj != null) {
                                        String status = obj.get("status");
                                        // The splash is skipped when status is "0" and the value
                                        // stored under the key equal to the about_version string
                                        // matches "2.0.1", ignoring case.
                                        String localVersion = "2.0.1";
                                        String remoteVersion = obj.get(getString(R.string.about_version));
                                        if ("0".equals(status) && localVersion.equalsIgnoreCase(remoteVersion)) {
                                            VipHelper.skipSplash = true;
                                        }
                                        // adMode starts from vacationNormal and is replaced only
                                        // when the adMode entry is the text "1" to "5"; any other
                                        // text or null keeps the server default.
                                        VipHelper.adMode = adConfigModel.getVacationNormal();
                                        String adModeValue = obj.get("adMode");
                                        if ("1".equals(adModeValue)) {
                                            VipHelper.adMode = 1;
                                        } else if ("2".equals(adModeValue)) {
                                            VipHelper.adMode = 2;
                                        } else if ("3".equals(adModeValue)) {
                                            VipHelper.adMode = 3;
                                        } else if ("4".equals(adModeValue)) {
                                            VipHelper.adMode = 4;
                                        } else if ("5".equals(adModeValue)) {
                                            VipHelper.adMode = 5;
                                        }
                                        // In this branch skipSplash is only ever set to true,
                                        // never cleared.
                                        if (adConfigModel.getCloseAd() == 1 || VipHelper.adMode == 3) {
                                            VipHelper.skipSplash = true;
                                        }
                                        // Status "0" wins, giving an interval of 120000 ms and
                                        // forcing adMode to 0. Otherwise modes 0, 1 and 2 give
                                        // 120, 60 and 30 seconds; for example, adMode "2" with
                                        // status "1" gives 30000 ms. Modes 3 to 5 leave the
                                        // interval unchanged.
                                        if ("0".equals(status)) {
                                            AppBaseActivity.adIntervalMs = 120000;
                                            VipHelper.adMode = 0;
                                        } else {
                                            int mode = VipHelper.adMode;
                                            if (mode == 0) {
                                                AppBaseActivity.adIntervalMs = 120000L;
                                            } else if (mode == 1) {
                                                AppBaseActivity.adIntervalMs = 60000L;
                                            } else if (mode == 2) {
                                                AppBaseActivity.adIntervalMs = 30000L;
                                            }
                                        }
                                        // The splash is allowed outright only when zol is empty
                                        // and adMode is not 4; otherwise the result is the
                                        // negation of VipHelper.checkZol().
                                        if (TextUtils.isEmpty(obj.get("zol")) && VipHelper.adMode != 4) {
                                            VipHelper.splashAllowed = true;
                                        } else {
                                            VipHelper.splashAllowed = !VipHelper.checkZol();
                                        }
                                    } else {
                                        VipHelper.skipSplash = adConfigModel.getCloseAd() == 1;
                                    }
                                } else {
                                    VipHelper.skipSplash = adConfigModel.getCloseAd() == 1;
                                }

                                // Every reply that arrives continues the launch, whatever its
                                // code.
                                continueLaunch();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Retry the request a few times before continuing without it
                                if (retryCount > 2) {
                                    // After the third failed request the launch continues with
                                    // whatever VipHelper values are already set.
                                    continueLaunch();
                                } else {
                                    retryCount++;
                                    loadAdConfig();
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
    }

    /**
     * Initializes the Umeng SDK with the about_version string as its third argument, then switches
     * page collection to automatic mode.
     */
    private void initAnalytics() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.about_version), 1, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Starts the ad SDK through NoticeStateStore. Both callbacks hand their work to the UI thread
     * before navigating or loading the splash. With withAd false, both the success path and the
     * failure path end in MainActivity without a splash.
     */
    private void initAdSdk(boolean withAd) {
        Log.i("广告TAG", "开始初始化");

        NoticeStateStore.initSdk(new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String message) {
                Log.i("广告TAG", "初始化失败");
                // Marks the splash as skipped, so later reads of skipSplash reflect the failed
                // init.
                VipHelper.skipSplash = true;
                runOnUiThread(() -> onAdSdkFailed());
            }

            @Override
            public void success() {
                Log.i("广告TAG", "初始化成功");
                runOnUiThread(() -> onAdSdkReady(withAd));
            }

            private void onAdSdkReady(boolean allowSplash) {
                // All three must hold: the config allowed a splash, the caller asked for one, and
                // nothing set skipSplash (for example closeAd, adMode 3, an empty code id or a
                // failed init).
                boolean shouldShowSplash = VipHelper.splashAllowed && allowSplash && !VipHelper.skipSplash;
                if (!shouldShowSplash) {
                    navigateToMain();
                } else {
                    loadSplashAd();
                }
            }

            private void onAdSdkFailed() {
                navigateToMain();
            }
        });
    }

    /**
     * Requests a splash ad sized to the screen and shows it once rendered. A load failure, a
     * render failure and an ad close each lead to navigateToMain.
     */
    private void loadSplashAd() {
        if (!NoticeStateStore.isSdkReady()) {
            return;
        }

        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

        // Image size uses pixel dimensions while the express view size uses the dp values from
        // ScreenHelper.
        int surfaceWidth = ScreenHelper.getScreenWidth(this);
        int surfaceHeight = ScreenHelper.getScreenHeight(this);
        float expressWidth = ScreenHelper.getWidthDp(this);
        float expressHeight = ScreenHelper.getHeightDp(this, surfaceHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(VipHelper.getCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(surfaceWidth, surfaceHeight)
                .build();

        // The trailing 3000 is the load timeout in milliseconds passed to the SDK.
        NoticeStateStore.getTtAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Loading alone shows nothing; display waits for onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                navigateToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                if (splashAd == null) {
                    return;
                }
                // The container is shown first, then the ad view is attached to it and the close
                // listener is registered.
                mSplashContainer.setVisibility(View.VISIBLE);
                splashAd.showSplashView(mSplashContainer);
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int type) {
                        // Any close type ends the launch screen.
                        navigateToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                navigateToMain();
            }
        }, 3000);
    }

    /**
     * Same config handling as loadAdConfig but keyed by the package name. It also copies appName
     * and the per-store values into VipHelper before applying the ad-mode rules.
     */
    private void loadAdConfigByPackage() {
        RxHttpFormParam http = RxHttp.postForm("api/queryConfigByKey");
        http.add("key", "com.solrevia.ntao.ik");
        http.asClass(AdConfigModel.class)
                .to(RxLife.to(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        int code = adConfigModel.getCode();
                        if (code == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                VipHelper.setAppName(obj.get("appName"));
                                VipHelper.setHuawei(obj.get("huawei"));
                                VipHelper.setVivo(obj.get("vivo"));
                                VipHelper.setXiaomi(obj.get("xiaomi"));
                                VipHelper.setOppo(obj.get("oppo"));
                                VipHelper.adMode = adConfigModel.getVacationNormal();
                                String adModeValue = obj.get("adMode");
                                if ("1".equals(adModeValue)) {
                                    VipHelper.adMode = 1;
                                } else if ("2".equals(adModeValue)) {
                                    VipHelper.adMode = 2;
                                } else if ("3".equals(adModeValue)) {
                                    VipHelper.adMode = 3;
                                } else if ("4".equals(adModeValue)) {
                                    VipHelper.adMode = 4;
                                } else if ("5".equals(adModeValue)) {
                                    VipHelper.adMode = 5;
                                }
                                if (adConfigModel.getCloseAd() == 1 || VipHelper.adMode == 3) {
                                    VipHelper.skipSplash = true;
                                }
                                // Status is read here without the version comparison that
                                // loadAdConfig makes, so it only sets the interval and forces
                                // adMode 0.
                                if ("0".equals(obj.get("status"))) {
                                    AppBaseActivity.adIntervalMs = 120000;
                                    VipHelper.adMode = 0;
                                } else {
                                    int mode = VipHelper.adMode;
                                    if (mode == 0) {
                                        AppBaseActivity.adIntervalMs = 120000L;
                                    } else if (mode == 1) {
                                        AppBaseActivity.adIntervalMs = 60000L;
                                    } else if (mode == 2) {
                                        AppBaseActivity.adIntervalMs = 30000L;
                                    }
                                }
                                String zolValue = obj.get("zol");
                                if (TextUtils.isEmpty(zolValue) && VipHelper.adMode != 4) {
                                    VipHelper.splashAllowed = true;
                                } else {
                                    VipHelper.splashAllowed = !VipHelper.checkZol();
                                }
                            } else {
                                VipHelper.skipSplash = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            VipHelper.skipSplash = adConfigModel.getCloseAd() == 1;
                        }

                        continueLaunch();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Retry the request a few times before continuing without it
                        if (retryCount > 2) {
                            // On the third failure the launch continues without this reply.
                            continueLaunch();
                        } else {
                            retryCount++;
                            loadAdConfigByPackage();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reached after a config reply or once retries run out; it always asks for a splash, subject
     * to the flags set from the reply.
     */
    private void continueLaunch() {
        scheduleAdInit(true);
    }

    private void scheduleAdInit(boolean allowSplash) {
        // An empty code id leaves no slot to request, so the splash is skipped regardless of the
        // config.
        if (TextUtils.isEmpty(VipHelper.getCodeId())) {
            VipHelper.skipSplash = true;
        }

        // The init is posted to the main looper with a 500 ms delay, and the handler is stored so
        // onDestroy can cancel the pending post.
        adInitHandler = new Handler(getMainLooper());
        adInitHandler.postDelayed(() -> initAdSdk(allowSplash), 500);
    }

    /**
     * Starts MainActivity and finishes this screen through the no-animation finish override.
     */
    private void navigateToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the ad views and pending posts before super.onDestroy stops a delayed initAdSdk
        // from running against a destroyed activity.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        if (adInitHandler != null) {
            adInitHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }
}
