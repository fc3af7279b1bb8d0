/*
 * Renders VIP product options in a selectable list. Each row shows an optional tip, the name, the
 * price and a struck-through original price. The row whose idOf value equals selectedId, both
 * taken from BaseSelectAdapter, is marked selected.
 */
package com.solrevia.ntao.ik.b

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.loginAndVip.model.VipGoodsModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VipGoodsAdapter : BaseSelectAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_goods) {

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {

        //没有文案时隐藏提示

        holder.setVisible(R.id.warTip, !TextUtils.isEmpty(item.paperWork))
        holder.setText(R.id.warTip, item.paperWork)

        holder.setText(R.id.tips, item.accName)
        holder.setText(R.id.price, item.productPrice)


        //设置中划线  没有值时清空文字
        if (!TextUtils.isEmpty(item.productOriginalPrice)) {
            // For example, an original price of "99" shows as "¥99".
            holder.setText(R.id.price_order_1, "¥" +item.productOriginalPrice)

            // Rows are recycled, so the strike flag stays on the view afterwards. The else branch
            // only empties the text, which leaves no visible line.
            holder.getView<TextView>(R.id.price_order_1).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        }else {
            holder.setText(R.id.price_order_1, "")
        }

        // The row and three of its child views get the same selected state, so each can style
        // itself for the selected row.
        val selected = selectedId == idOf(item)
        holder.getView<View>(R.id.rootView).isSelected = selected
        holder.getView<View>(R.id.tips).isSelected = selected
        holder.getView<View>(R.id.price_coin).isSelected = selected
        holder.getView<View>(R.id.price).isSelected = selected


    }

}
