/*
 * Loads each coupon's retUrl image with Glide into the coupon ImageView of the item_coupon row.
 */
package com.solrevia.ntao.ik.b

import android.widget.ImageView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.loginAndVip.model.CouponModel
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CouponAdapter : BaseQuickAdapter<CouponModel, BaseViewHolder>(R.layout.item_coupon) {
    override fun convert(holder: BaseViewHolder, item: CouponModel) {
        Glide.with(context).load(item.retUrl)
            .into(holder.getView<ImageView>(R.id.coupon))
    }

}
