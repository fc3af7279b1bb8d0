/*
 * Uses each icon resource id as the row's key: the id sets the icon, picks the title from a fixed
 * table and decides whether the count badge shows. The count is kept in the adapter, and
 * updateCount redraws only the recommendation row when the count changes.
 */
package com.solrevia.ntao.ik.b

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrevia.ntao.ik.R

/**
 * The rows of the Mine tab, one icon resource each; the recommendation row also shows the count of new
 * recommendations when there are any.
 */
class MineMenuAdapter(list: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_mine_menu, list) {

    /**
     * One value for the whole adapter, but only the recommendation row ever shows it.
     */
    private var count = 0

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_menu_icon, item)
        // An icon id that is not in titles gets an empty title instead of failing.
        holder.setText(R.id.tv_menu_title, titles[item] ?: "")
        // The badge needs both conditions: a count of 0 hides it even on the recommendation row.
        val showCount = item == R.mipmap.mine_recommend && count > 0
        holder.setGone(R.id.tv_menu_count, !showCount)
        holder.setText(R.id.tv_menu_count, count.toString())
    }

    fun updateCount(count: Int) {
        // An unchanged count returns early, so the row is not redrawn.
        if (this.count == count) return
        this.count = count
        val position = data.indexOf(R.mipmap.mine_recommend)
        // data indices leave out header views, so headerLayoutCount is added. For example, with
        // one header and the row at index 3, adapter item 4 is redrawn. indexOf gives -1 when the
        // row is absent, and then nothing is redrawn.
        if (position >= 0) notifyItemChanged(position + headerLayoutCount)
    }

    companion object {
        private val titles = mapOf(
            R.mipmap.mine_menu_first to "我的服务",
            R.mipmap.mine_user_center to "个人中心",
            R.mipmap.mine_about to "关于我们",
            R.mipmap.mine_recommend to "为你推荐",
            R.mipmap.mine_privacy to "隐私政策",
            R.mipmap.mine_agreement to "用户协议",
            R.mipmap.mine_recommend_on to "个性化推荐：已开启",
            R.mipmap.mine_recommend_off to "个性化推荐：已关闭"
        )
    }
}
