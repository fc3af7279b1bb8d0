/*
 * Loads a VIP activity config from the server, keeps its coupon list in step with coupons stored
 * through LitePal, and tracks each coupon's start time by vipType. initViews reads the enabled
 * flag and saved start time from spUtils, loads the stored coupons, then requests the config. The
 * response handler replaces vipActivity, couponList and activityConfig, syncs the database and
 * notifies the base class and subclasses. A coupon is picked by matching its vipType to the
 * selected goods' productKey, and each change to it is reported through onCouponChanged.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.text.TextUtils
import com.solrevia.ntao.ik.a.VipHelper
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.loginAndVip.model.ActivityConfigModel
import com.solrevia.ntao.ik.loginAndVip.model.CouponModel
import com.solrevia.ntao.ik.loginAndVip.model.VipActivityModel
import com.rxjava.rxlife.RxLife
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp

/**
 * Subclasses implement onCouponChanged and may call activateCoupons, clearCouponStartTimes or
 * reloadActivity once initViews has started the first request.
 */
abstract class BaseVipCouponActivity : BasePayActivity() {
    /**
     * Read from spUtils in initViews; it stays 0 when nothing was saved, which lets
     * handleConfigResponse save a start time.
     */
    private var startTime: Long = 0
    private var activityKey: String = "YOUR_ACTIVITY_KEY"
    protected var vipActivity = VipActivityModel()
        private set

    private var selectedCoupon: CouponModel? = null
    /**
     * Coupons from the latest server response, replaced on each successful request.
     */
    private var couponList: ArrayList<CouponModel>? = null
    /**
     * Snapshot of the coupon rows in the database, reloaded after each sync or mark.
     */
    private var savedCoupons: List<CouponModel>? = null
    protected var activityConfig = ActivityConfigModel()
        private set

    /**
     * 保存活动开始时间
     */
    private fun saveActivityStartTime(key: String) {
        spUtils.put(key, System.currentTimeMillis())
    }

    private fun requestActivityConfig() {
        val param = RxHttp.postForm("api/vip/queryActivityConfig")
        param.add("key", activityKey)
        param.add("userId", UserSession.getInstance().getUserId())
        param.add("isNewOld", 1)
        // RxLife ties the subscription to this activity's lifecycle.
        param.asClass(VipActivityModel::class.java).to(RxLife.to<VipActivityModel>(this))
            .subscribe({ response: VipActivityModel -> handleConfigResponse(response) },
                { throwable: Throwable -> onConfigError(throwable) })
    }

    private fun handleConfigResponse(response: VipActivityModel) {
        // Only code 200 is handled; any other code calls neither onVipDataLoaded nor
        // onVipLoadFailed.
        if (response.code == 200) {
            vipActivity = response
            couponList = response.couponList as ArrayList<CouponModel>?
            if (null != response.obj) {
                activityConfig = response.obj
            } else {
                activityConfig = ActivityConfigModel()
            }
            // Activation, database sync and selection run only when the server sent at least one
            // coupon.
            if (couponList?.size ?: 0 > 0) {
                // Auto activation runs before the sync, so the start times it writes are what
                // syncCouponsToDb sees.
                if (VipHelper.isAutoCoupon()) {
                    activateCoupons()
                }
                //同步优惠券开始时间数据
                syncCouponsToDb()
                onVipDataReady()
            }
            // The start time is saved only when none was stored at initViews and the config asks
            // for it.
            if (startTime <= 0 && activityConfig.isNeedSaveStartTime) {
                saveActivityStartTime(START_TIME_KEY)
            }
            // Runs for every 200 response, including one with no coupons.
            onVipDataLoaded(10001)
        }
    }

    private fun onConfigError(throwable: Throwable) {
        onVipLoadFailed(10001)
    }

    /**
     * 同步优惠券开始时间数据
     */
    private fun syncCouponsToDb() {
        // Does nothing while coupons are disabled, so the database is left untouched.
        if (isCouponEnabled) {
            //本地存储
            if (null != couponList) {
                // Keeps each coupon's countdown across reloads: a server coupon of vipType A takes
                // the start time of the stored A row, for example 5000, in place of the server's
                // value.
                for (model in couponList!!) {
                    //如果在原来有数据的时候
                    if (null != savedCoupons) {
                        for (savedModel in savedCoupons!!) {
                            //找到了原来的活动记录
                            if (TextUtils.equals(savedModel
                                    .vipType,
                                    model
                                        .vipType
                                )
                            ) {
                                model.couponStartTime = savedModel
                                    .couponStartTime
                            }
                        }
                    }
                    // Upsert keyed on the viptype column, so there is one row per vipType.
                    model.saveOrUpdate("viptype=?", model.vipType)
                }
            }

            // Second pass removes stored rows whose vipType is no longer in the server list.
            if (savedCoupons != null) {
                for (couponModel in savedCoupons!!) {
                    var isFound = false
                    if (couponList != null) {
                        for (model in couponList!!) {
                            if (TextUtils.equals(
                                    couponModel.vipType,
                                    model.vipType
                                )
                            ) {
                                isFound = true
                            }
                        }
                    }
                    if (!isFound) {
                        couponModel.delete() //在新优惠券详情中不存在了,则删除
                    }
                }
            }
            //同步最新的数据
            savedCoupons = LitePal.findAll(CouponModel::class.java)
        }
    }

    /**
     * 初始化优惠券的开始时间
     */
    private fun initCouponStartTimes() {
        if (null != couponList) {
            for (model in couponList!!) {
                // Values below 1000 count as unset, such as 0 after a reset; these get the current
                // time, and real start times are kept.
                if (model.couponStartTime < 1000L) {
                    model.couponStartTime = System.currentTimeMillis()
                    model.saveOrUpdate("viptype=?", model.vipType)
                }
            }
        }

        //本地优惠券
        if (savedCoupons != null) {
            for (model in savedCoupons!!) {
                if (model.couponStartTime < 1000L) {
                    model.couponStartTime = System.currentTimeMillis()
                    model.saveOrUpdate("viptype=?", model.vipType)
                }
            }
        }
    }

    /**
     * 更新优惠券的开始时间为当前时间
     */
    private fun markCouponsStarted() {
        if (null != couponList) {
            for (model in couponList!!) {
                // Unlike initCouponStartTimes, this overwrites every server coupon's start time
                // with now.
                model.couponStartTime = System.currentTimeMillis()
                model.saveOrUpdate("viptype=?", model.vipType)
            }
        }
        savedCoupons = LitePal.findAll(CouponModel::class.java)
    }

    override fun getCurrentCoupon(): CouponModel? {
        if (null == couponList) {
            return null
        }
        // Returns the first coupon whose vipType equals the selected product key; with no match,
        // or no selected goods, it falls back to the base class.
        for (model in couponList!!) {
            //在可用的优惠券列表中查找该优惠券
            if (TextUtils.equals(model.vipType, selectedGoods?.productKey)) {
                if (model.couponStartTime >= 0L) {
                    return model
                }
            }
        }
        return super.getCurrentCoupon()
    }

    /**
     * On timeout, the coupon for the selected product gets start time 0, which
     * initCouponStartTimes later treats as unset.
     */
    override fun onActivityTimeout() {
        super.onActivityTimeout()
        //重置当前商品对应优惠券的开始时间
        if (null != couponList) {
            for (model in couponList!!) {
                if (TextUtils.equals(
                        model.vipType,
                        selectedGoods?.productKey
                    )
                ) {
                    // Only the in-memory copy is reset here; the stored copy below is saved.
                    model.couponStartTime = 0L
                }
            }
        }
        //本地保存的优惠券同样重置并保存
        if (savedCoupons != null) {
            for (couponModel in savedCoupons!!) {
                if (TextUtils.equals(
                        couponModel.vipType,
                        selectedGoods?.productKey
                    )
                ) {
                    couponModel.couponStartTime = 0L
                    couponModel.saveOrUpdate("viptype=?", couponModel.vipType)
                }
            }
        }
        // Reports the coupon held before the reset, because selectedCoupon is not recomputed here.
        onCouponChanged(selectedCoupon)
    }

    override fun getPayCoupon(): CouponModel? {
        return selectedCoupon
    }

    /**
     * 当前的优惠券发生变化时的操作
     */
    protected abstract fun onCouponChanged(coupon: CouponModel?)

    override fun initViews() {
        // Coupons count as enabled if the stored flag is set or VipHelper.isAutoCoupon() returns true.
        isCouponEnabled = spUtils.getBoolean(
            HAS_COUPON_KEY,
            false
        ) || VipHelper.isAutoCoupon()

        //活动开始时间戳
        startTime = spUtils.getLong(START_TIME_KEY, 0)
        //本地已经保存的优惠券
        savedCoupons = LitePal.findAll(CouponModel::class.java)

        //未启用优惠券时清空本地数据
        if (!isCouponEnabled) {
            // With coupons disabled, all stored coupon rows are removed.
            LitePal.deleteAll(CouponModel::class.java)
        }

        requestActivityConfig()
    }

    /**
     * 激活优惠券
     */
    protected fun activateCoupons() {
        // The flag is saved as true first, while the branch below still reads the in-memory value
        // from before this call.
        spUtils.put(HAS_COUPON_KEY, true)
        if (!isCouponEnabled) {
            //未启用时更新优惠券开始时间
            markCouponsStarted()
        } else {
            //初始化优惠券的开始时间
            initCouponStartTimes()
        }
        isCouponEnabled = true

        // Selection is refreshed only when goods are already chosen.
        if (selectedGoods != null) {
            onVipDataReady()
        }
    }

    /**
     * 清除优惠券的开始时间
     */
    protected fun clearCouponStartTimes() {
        if (null != couponList) {
            for (model in couponList!!) {
                // In-memory server coupons are zeroed without saving; the stored rows are saved
                // below.
                model.couponStartTime = 0L
            }
        }
        if (savedCoupons != null) {
            for (couponModel in savedCoupons!!) {
                couponModel.couponStartTime = 0L
                couponModel.saveOrUpdate("viptype=?", couponModel.vipType)
            }
        }
        // The disabled state is persisted, so the next initViews stays disabled unless
        // VipHelper.isAutoCoupon() returns true.
        isCouponEnabled = false
        spUtils.put(HAS_COUPON_KEY, false)
        onCouponChanged(selectedCoupon)
    }

    override fun onVipDataReady() {
        super.onVipDataReady()
        // currentCoupon resolves through the getCurrentCoupon override above.
        selectedCoupon = currentCoupon
        onCouponChanged(selectedCoupon)
    }

    protected val activeCoupon: CouponModel? get() {
        return selectedCoupon
    }

    protected fun reloadActivity() {
        requestActivityConfig()
        // Refetches the activity config and the VIP prices; the two requests complete
        // independently.
        queryVipPrice(false)
    }

    companion object {
        private const val START_TIME_KEY = "key_activity_start_time"
        private const val HAS_COUPON_KEY = "key_is_has_coupon"
    }
}
