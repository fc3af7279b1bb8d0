package com.solrevia.ntao.ik.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.rxjava.rxlife.RxLife;
import com.solrevia.ntao.ik.base.BaseActivity;
import com.solrevia.ntao.ik.loginAndVip.model.CouponModel;
import com.solrevia.ntao.ik.loginAndVip.model.VipConfigModel;
import com.solrevia.ntao.ik.loginAndVip.model.VipGoodsModel;
import com.solrevia.ntao.ik.manager.UserSession;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import billing.PayStandIn;
import rxhttp.wrapper.param.RxHttp;

/**
 * Base of the member pay pages: loads the member goods (api/queryVipPriceByKey), keeps the selected goods and the
 * coupon state, works out prices and countdowns, and pays through the billing stand-in. A payment never makes the
 * user a member here: only the server does.
 */
public abstract class BasePayActivity extends BaseActivity {
    private static final String VIP_PRICE_KEY = "65c18a82a7208a5af1a9ebfd";
    private static final String KEY_ACTIVITY_START_TIME = "key_activity_start_time";

    private final SPUtils spUtils = SPUtils.getInstance();
    private VipGoodsModel selectedGoods;
    private List<VipGoodsModel> vipGoodsList = new ArrayList<>();
    private boolean couponEnabled;

    /** The view the tips are shown under. */
    public abstract View getContentView();

    public abstract int getPageType();

    @Override
    protected void init() {
        initViews();
        queryVipPrice(true);
    }

    protected void initViews() {
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    public SPUtils getSpUtils() {
        return spUtils;
    }

    @Nullable
    public VipGoodsModel getSelectedGoods() {
        return selectedGoods;
    }

    public void setSelectedGoods(VipGoodsModel selectedGoods) {
        this.selectedGoods = selectedGoods;
    }

    public List<VipGoodsModel> getVipGoodsList() {
        return vipGoodsList;
    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    public void setCouponEnabled(boolean couponEnabled) {
        this.couponEnabled = couponEnabled;
    }

    /** The coupon that goes with the selected goods; none here. */
    @Nullable
    protected CouponModel getCurrentCoupon() {
        return null;
    }

    /** The coupon a payment uses. */
    @Nullable
    protected CouponModel getPayCoupon() {
        return getCurrentCoupon();
    }

    /** Called when the coupon's countdown ends. */
    protected void onActivityTimeout() {
    }

    /** Called when the goods or the coupons changed. */
    protected void onVipDataReady() {
    }

    /** 10001: the activity config arrived; 10002: the goods list arrived. */
    protected void onVipDataLoaded(int code) {
    }

    /** 10001: the activity config failed to load; 10002: the goods list failed to load. */
    protected void onVipLoadFailed(int code) {
    }

    /**
     * Loads the member goods; the last one marked isSelect == 1 becomes the selected goods (with none marked, the
     * selection stays).
     */
    protected void queryVipPrice(boolean showLoading) {
        if (showLoading) {
            showLoading("加载中");
        }
        var param = RxHttp.postForm("api/queryVipPriceByKey");
        param.add("key", VIP_PRICE_KEY);
        param.add("userId", UserSession.getInstance().getUserId());
        param.add("isNewOld", 1);
        param.asClass(VipConfigModel.class).to(RxLife.to(this)).subscribe(
                (VipConfigModel model) -> {
                    hideLoading();
                    if (model.getCode() != 200) {
                        onVipLoadFailed(10002);
                        return;
                    }
                    vipGoodsList = model.getObj() != null ? model.getObj() : new ArrayList<>();
                    for (VipGoodsModel goods : vipGoodsList) {
                        if (goods.isSelect() == 1) {
                            selectedGoods = goods;
                        }
                    }
                    onVipDataLoaded(10002);
                    onVipDataReady();
                },
                (Throwable throwable) -> {
                    hideLoading();
                    onVipLoadFailed(10002);
                });
    }

    @Nullable
    public String getSelectedPrice() {
        return selectedGoods == null ? null : selectedGoods.getProductPrice();
    }

    /** The price less the current coupon's price, never below 0, with as many decimals as the more exact of the two. */
    public String getDiscountPrice(String price) {
        return discount(price, getCurrentCoupon());
    }

    private static String discount(String price, CouponModel coupon) {
        if (coupon == null) {
            return price;
        }
        try {
            BigDecimal full = new BigDecimal(price);
            BigDecimal off = new BigDecimal(coupon.getPrice());
            BigDecimal result = full.subtract(off).max(BigDecimal.ZERO);
            return result.setScale(Math.max(Math.max(full.scale(), off.scale()), 0), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public CharSequence buildPriceSpan(String price) {
        return new SpanUtils().append("¥").setFontProportion(0.6f).append(price).create();
    }

    /** Time left of a countdown of total ms: type 1 the activity's, type 2 a coupon's (see the three-argument form). */
    public long getRemainingTime(long total, int type) {
        return getRemainingTime(total, type, spUtils.getLong(KEY_ACTIVITY_START_TIME, 0L));
    }

    /**
     * Time left of a countdown of total ms that began at startTime (0 = not begun: the whole total is left). Type 1,
     * the activity's sale cycle, starts over each time it runs out; type 2, a coupon's, ends at 0.
     */
    public long getRemainingTime(long total, int type, long startTime) {
        if (startTime <= 0 || total <= 0) {
            return total;
        }
        long elapsed = Math.max(0L, System.currentTimeMillis() - startTime);
        if (type == 1) {
            return total - elapsed % total;
        }
        return Math.max(0L, total - elapsed);
    }

    /**
     * Pays the price of goods (less its claimed coupon) by WeChat Pay or Alipay. The billing stand-in answers unpaid,
     * so the user is told the payment did not go through and stays as the server has them.
     */
    public void startPay(String price, boolean isWechat, VipGoodsModel goods) {
        CouponModel coupon = getPayCoupon();
        String payPrice = price;
        if (goods != null && coupon != null && isCouponEnabled() && coupon.getCouponStartTime() > 0
                && TextUtils.equals(coupon.getVipType(), goods.getProductKey())) {
            payPrice = discount(price, coupon);
        }
        PayStandIn.pay(this, isWechat ? "wxpay" : "alipay", payPrice, result -> {
            if (result == PayStandIn.Result.PAID) {
                showToast("支付成功");
                setResult(RESULT_OK);
                finish();
            } else {
                showTopBarTip(getContentView(), "支付未完成");
            }
        });
    }

    protected void exitPage() {
        finish();
    }

    public void showTopBarTip(View view, String msg) {
        showTip(view, msg);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
