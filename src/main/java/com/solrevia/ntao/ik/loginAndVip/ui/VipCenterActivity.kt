/*
 * Runs the VIP membership purchase screen, which is a subclass of BaseVipCouponActivity. The base
 * class's callbacks drive it: onVipDataLoaded fills in the sale countdown, banners and goods list,
 * onCouponChanged shows the coupon state and the discounted price, and onVipLoadFailed hides the
 * sale section. Clicks on goods, pay ways, the coupon strip and the buy buttons update the shared
 * fields selectedGoods, activeCoupon and activityConfig, and those fields feed the price text.
 * submitOrder checks the purchase conditions before it calls startPay. Two countdown views, one
 * for the sale and one for the coupon, are cancelled in onDestroy.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.PrivacyActivity
import com.solrevia.ntao.ik.a.VipHelper
import com.solrevia.ntao.ik.b.VipGoodsAdapter
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.loginAndVip.model.BuyExitTipsDialog
import com.solrevia.ntao.ik.loginAndVip.model.CouponModel
import com.solrevia.ntao.ik.loginAndVip.model.VipGoodsModel
import com.solrevia.ntao.ik.util.click.ClickGuard as ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.solrevia.ntao.ik.view.BuyProtocolTipDialog
import com.solrevia.ntao.ik.view.countdowntime.CountDownTimerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget

import kotlinx.android.synthetic.main.activity_vip_center.*
import org.jetbrains.anko.startActivity

class VipCenterActivity : BaseVipCouponActivity() {

    /**
     * Created only in initVipConfigList, which initViews calls. onVipDataLoaded(10002) and the
     * item click listener use it, so reaching them before initViews throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vipConfigAdapter: VipGoodsAdapter
    companion object {
        /**
         * Opens the screen only for a logged-in user and sends anyone else to the login page
         * instead. newIntent does no such login check.
         */
        fun start(context: Context) {
            if (UserSession.getInstance().isLogin()) {
                context.startActivity<VipCenterActivity>()
            } else {
                LoginIndexActivity.start(context, true)
            }
        }
        fun newIntent(context: Context):Intent = Intent(context, VipCenterActivity::class.java)
    }
    override fun getLayoutId() = R.layout.activity_vip_center

    override fun getPageType(): Int = PageTypeEnum.PAGE_TYPE_VIP.type

    @SuppressLint("SetTextI18n")
    override fun onCouponChanged(model: CouponModel?) {
        if (model == null) {
            viewCoupon.visibility = View.GONE
            tvCouponDesc.text = "${selectedGoods?.accName}暂无优惠券"
            tvCouponDesc.tag = 1
            resetTotalPrice()
        } else {
            // A start time of zero or less means the coupon has not been claimed yet, so the full
            // price stays and the coupon timer is stopped.
            if (model.couponStartTime <= 0) {
                viewCoupon.visibility = View.VISIBLE
                //未领取，需要提示用户领取
                if (VipHelper.isCouponHidden()) { //不提供优惠券领取
                    tvCouponDesc.text = "${selectedGoods?.accName}暂无优惠券"
                    tvCouponDesc.tag = 1
                } else {//提示领取优惠券
                    tvCouponDesc.text = "点击领取优惠劵，最高享0元购"
                    tvCouponDesc.tag = 0
                }
                resetTotalPrice()
            } else {
                viewCoupon.visibility = View.VISIBLE
                tvCouponDesc.text =
                    "${model.vipValueByValue}优惠券立减${model.price}"
                tvCouponDesc.tag = 1
                val selectedPrice = getSelectedPrice()
                // An empty string is passed when no price is selected, and getDiscountPrice
                // produces the amount left after the coupon.
                val discountPrice = getDiscountPrice(selectedPrice?:"")
               //更新实际支付价格
                tvTotalPrice.text = buildPriceSpan(discountPrice)
                viewTimeTip.visibility = View.VISIBLE
                //优惠券倒计时
                val time = activeCoupon?.downTimeMills ?:0L
                // Starts only when the coupon's remaining time is positive, coupons are enabled
                // and the coupon has a start time. Otherwise the tip countdown keeps its previous
                // state.
                startCouponCountDown(time,downTimeViewTip)
                // The coupon's own text is shown only when goods are selected. Otherwise a generic
                // 'time remaining' label is used.
                if (selectedGoods != null && !TextUtils.isEmpty(model.retContent)) {
                    tvCouponTimeTip.text = model.retContent
                } else {
                    tvCouponTimeTip.text = "距离优惠结束仅剩"
                }
            }
        }
        // Runs after every branch, so the original-price line is always refreshed against the
        // current activeCoupon.
        setOriginPrice(selectedGoods?.productOriginalPrice?:"")
    }

    override fun initViews() {
        super.initViews()
        topBar.setTitle("会员中心").setTextColor(Color.WHITE)
        topBar.addLeftImageButton(R.mipmap.vip_back_white, R.id.topbar_right_back_button).setOnClickListener {
            exitPage()
        }
        topBar.setBackgroundAlpha(0)

        initVipConfigList()

        // WeChat is the default pay way. submitOrder reads the isSelected flags, not the radio
        // checked state, so every switch below keeps exactly one of the two flags set.
        rbWechat.isSelected = true
        //支付方式切换
        rgPayWay.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbWechat -> {
                    rbWechat.isSelected = true
                    rbAlipay.isSelected = false
                }
                R.id.rbAlipay -> {
                    rbWechat.isSelected = false
                    rbAlipay.isSelected = true
                }
            }
        }
        initAgreement()
    }

    override fun onDestroy() {
        // Both timers are cancelled before super, so their listeners, which reload the activity or
        // time out the coupon, cannot run after the screen is gone.
        downTimeView?.cancelDownTimer()
        downTimeViewTip?.cancelDownTimer()
        super.onDestroy()
    }
    override fun exitPage() {
        // A non-VIP user who has coupons gets a coupon dialog that is given the main countdown's
        // remaining millis. Choosing buy claims the coupons and keeps the user on the page, and
        // only closing leaves. Without coupons, a plain exit-tips dialog decides. VIPs leave at
        // once.
        if (!UserSession.getInstance().isVip()) {
            if (vipActivity.couponList != null && !vipActivity.couponList.isNullOrEmpty()) {
                CouponDialog.show(mContext, vipActivity,downTimeView.currentMills,object :CouponDialog.Listener {
                    override fun doBuy() {
                        showTip(this@VipCenterActivity.topBar, "优惠券已领取")
                        activateCoupons()
                    }

                    override fun doClose() {
                        super@VipCenterActivity.exitPage()
                    }
                })
            } else {
                BuyExitTipsDialog.showVipDialog(mContext, object :
                    BuyExitTipsDialog.VipTipListener {
                    override fun doClose() {
                        super@VipCenterActivity.exitPage()
                    }
                })
            }
        } else {
            super.exitPage()
        }
    }

    //会员配置列表
    private fun initVipConfigList() {
        vipConfigAdapter = VipGoodsAdapter()
        val manager = LinearLayoutManager(this)
        // The goods list scrolls horizontally.
        manager.orientation = RecyclerView.HORIZONTAL
        rvVipConfig.layoutManager = manager
        rvVipConfig.adapter = vipConfigAdapter
        // A tap marks the item, makes it selectedGoods and shows its undiscounted productPrice.
        // onVipDataReady then runs with the new selection.
        vipConfigAdapter.setOnItemClickListener { _, _, position ->
            vipConfigAdapter.setSelectedPosition(position)
            //刷新支付价格
            selectedGoods = vipConfigAdapter.getItem(position)
            val selectedPrice = selectedGoods?.productPrice ?: ""
            tvTotalPrice.text = buildPriceSpan(selectedPrice)
            //更新原价
            val originPrice = selectedGoods?.productOriginalPrice?:""
            setOriginPrice(originPrice)
            onVipDataReady()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVipDataLoaded(code: Int) {
        // Code 10001 carries the sale configuration and 10002 carries the goods list. A
        // non-positive downTimeMills hides the whole sale section and skips the banner and
        // background loads.
        if (code == 10001) {
            //处理倒计时

            if (activityConfig.downTimeMills <= 0) {
                setCountDownVisible()
            } else {
                setCountDownVisible(true)
                // The sale's remaining time is worked out from downTimeMills with mode 1. The
                // coupon timer uses mode 2 inside startCouponCountDown.
                val downTime = getRemainingTime(activityConfig.downTimeMills,1)
                val couponTime = activeCoupon?.downTimeMills ?:0L
                startMainCountDown(downTime,downTimeView)
                //优惠券倒计时
                startCouponCountDown(couponTime,downTimeViewTip)
                //设置背景图
                Glide.with(this@VipCenterActivity)
                    .load(activityConfig.saleBanner)
                    .error(R.mipmap.vip_banner)
                    .placeholder(R.mipmap.vip_banner)
                    .into(ivVipBanner)
                //顶部bg
                Glide.with(this@VipCenterActivity)
                    .load(activityConfig.backgroundUrl)
                    .error(R.mipmap.vip_top_bg)
                    .placeholder(R.mipmap.vip_top_bg)
                    .into(ivTopBackground)
                //倒计时背景图
                Glide.with(mContext)
                    .asBitmap()
                    .placeholder(R.mipmap.vip_countdown_bg)
                    .load(activityConfig.imageUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        // The bitmap is wrapped as a BitmapDrawable because it is used as the
                        // view's background rather than placed in an ImageView.
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                        ) {
                            // 设置到 background 中
                            val bitmapDrawable = BitmapDrawable(
                                resources, resource
                            )
                            viewCountDown.background = bitmapDrawable

                        }
                    })
                tvActivityTitle.text = "${activityConfig.activeName}："

                //设置原价

                val originPrice = selectedGoods?.productOriginalPrice ?: ""
                setOriginPrice(originPrice)
            }

        } else if (code == 10002) {
            // After the list is set, each item with isSelect == 1 becomes the selected position.
            // If several items are flagged, the last one wins.
            vipConfigAdapter.setList(vipGoodsList)
            vipGoodsList.forEachIndexed { index, vipGoodsModel ->
                if (vipGoodsModel.isSelect == 1) {
                    vipConfigAdapter.setSelectedPosition(index)
                }
            }
            val originPrice = selectedGoods?.productOriginalPrice ?: ""
            setOriginPrice(originPrice)
        }
    }

    /**
     * Called with no argument, this hides the countdown area, the banner and the coupon-time tip.
     * With true it shows the first two and leaves the tip as it is.
     */
    private fun setCountDownVisible(isVisible: Boolean = false) {
        viewCountDown.visibility = if (isVisible) View.VISIBLE else View.GONE
        ivVipBanner.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (!isVisible){
            viewTimeTip.visibility = View.GONE
        }
    }

    /**
     * Only a failed sale configuration (10001) changes the UI, by collapsing the sale section.
     */
    override fun onVipLoadFailed(code: Int) {
        if (code == 10001) {
            setCountDownVisible()
        }
    }

    override fun getContentView(): View = topBar

    /**
     * Cancels downTimeView, which is the view onVipDataLoaded passes in, before it restarts. When
     * the sale ends, coupon start times are cleared and the activity data is reloaded.
     */
    private fun startMainCountDown(leftTime:Long,countDownView:CountDownTimerView){
        //主会员倒计时（vip会员）
        downTimeView.cancelDownTimer()
        countDownView.setDownTime(leftTime)
        countDownView.setDownTimerListener {
            clearCouponStartTimes()
            reloadActivity()
        }
        countDownView.startDownTimer()
    }
    /**
     * 优惠券倒计时
     */
    private fun startCouponCountDown(leftTime:Long,countDownView:CountDownTimerView) {
        // leftTime only gates the start. The time actually shown is recomputed from activeCoupon's
        // downTimeMills and couponStartTime with mode 2.
        if (leftTime > 0 && isCouponEnabled() && (activeCoupon?.couponStartTime ?:0L) > 0){
            downTimeViewTip.cancelDownTimer()
            countDownView.setDownTime(
                getRemainingTime(
                    activeCoupon?.downTimeMills ?: 0L,
                    2,
                    activeCoupon?.couponStartTime ?: 0L
                )
            )
            countDownView.setDownTimerListener {
                //优惠券倒计时结束
                onActivityTimeout()
            }
            countDownView.startDownTimer()
        }
    }

    @SuppressLint("SetTextI18n")
    fun vipBtnClick(view: View) {
        // Chooses the action by comparing the clicked view to each synthetic view. Views that
        // match no branch do nothing.
        when (view) {
            viewWechat -> {
                //选中weixin
                rbWechat.isSelected = true
                rbAlipay.isSelected = false
            }
            viewAlipay->{
                //选中alipay
                rbWechat.isSelected = false
                rbAlipay.isSelected = true
            }
            openVip -> {
                //进入支付
                submitOrder(getSelectedPrice())
            }
            ivVipBanner -> {
                //活动类型为3时，点击ivVipBanner 也进入支付
                if (activityConfig.activeType == 3) {
                    if (vipGoodsList.isEmpty() || vipGoodsList.size <= 0) {
                        showTopBarTip(topBar, "会员数据加载失败")
                        return
                    }
                    this.submitOrder(vipGoodsList[0].productPrice,vipGoodsList[0])
                }
            }
            buyNow-> {
                PrivacyActivity.launch(this, 2)
            }
            //点击领取优惠券
            viewCoupon -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                // Tag 1 is set by onCouponChanged when there is nothing to claim, so the tap is
                // ignored.
                if (tvCouponDesc.tag == 1) {
                    return
                }
                showTip(this.topBar, "优惠券已领取")
                activateCoupons()
            }
        }
    }

    //校验支付条件后发起支付
    private fun submitOrder(price: String?, goods: VipGoodsModel? = selectedGoods) {
        if (ClickUtils.isFastClick()) {
            return
        }
        if (UserSession.getInstance().isVip()) {
            showTopBarTip(topBar, "您已经是会员了")
            return
        }
        if (!rbAlipay.isSelected && !rbWechat.isSelected) {
            showTopBarTip(topBar, "请选择支付方式")
            return
        }
        if (price.isNullOrEmpty()) {
            showToast("会员数据加载失败")
        } else if (buyNow.isSelected) {
            startPay(price, rbWechat.isSelected, goods)
        } else {
            //未勾选购买协议时先弹出提示
            BuyProtocolTipDialog.showDialog(mContext, object : BuyProtocolTipDialog.TipListener {
                override fun doBuy() {
                    buyNow.isSelected = true
                    startPay(price, rbWechat.isSelected, goods)
                }
            })
        }
    }

    /**
     * Puts back the undiscounted price of the selected goods and stops and hides the coupon
     * countdown tip.
     */
    private fun resetTotalPrice() {
        //恢复原始价格
        val selectedPrice = getSelectedPrice()
        tvTotalPrice.text = buildPriceSpan(selectedPrice.toString())
        viewTimeTip.visibility = View.GONE
        downTimeViewTip.cancelDownTimer()
    }

    @SuppressLint("SetTextI18n")
    private fun setOriginPrice(originPrice:String?){
        // An active, enabled coupon replaces the original-price line with the coupon text in
        // white, with no strikethrough. Otherwise the original price is shown struck through in
        // gray, for example "198" gives 原价¥198, and an empty value hides the line.
        if (activeCoupon != null && isCouponEnabled()) {
            tvOriginPrice.text = "优惠券：${activeCoupon?.retContent}"
            tvOriginPrice.setTextColor(ContextCompat.getColor(mContext, R.color.common_white_text))
            //去除删除线
            tvOriginPrice.paintFlags = tvOriginPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            tvOriginPrice.visibility = View.VISIBLE
        } else {
            //设置原价
            if (!TextUtils.isEmpty(originPrice)) {
                tvOriginPrice.text = "原价¥${originPrice}"
                tvOriginPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray))
                tvOriginPrice.paintFlags =
                    tvOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                tvOriginPrice.visibility = View.VISIBLE
            } else {
                tvOriginPrice.visibility = View.GONE
            }
        }
    }

    private fun initAgreement() {
        val spanUtils = SpanUtils()
        spanUtils.append("我已阅读并同意")
        // The first span toggles the agreement flag on buyNow. Its color is overridden to gray so
        // the leading text does not look like a link.
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                buyNow.isSelected = !buyNow.isSelected
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.text_gray)
            }
        })

        spanUtils.append("《购买协议》")
        spanUtils.setForegroundColor(ContextCompat.getColor(mContext, R.color.vip_agreement_link))
        // The second span opens the purchase agreement page with type 2, drawn in the link color
        // with no underline.
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.launch(mContext, 2)
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.vip_agreement_link)
                ds.isUnderlineText = false
            }
        })
        buyNow.text = spanUtils.create()
        // ClickableSpan receives taps only with LinkMovementMethod. The transparent highlight
        // stops a colored flash on tap.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT
    }

}
