/*
 * Binds paper file rows with the same layout and fields as PaperFileAdapter. It also implements
 * LoadMoreModule, so the BaseQuickAdapter library can add load-more paging to the list.
 */
package com.solrevia.ntao.ik.b

import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.entity.HomeItemFileModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PaperFileLoadMoreAltAdapter :
    BaseQuickAdapter<HomeItemFileModel, BaseViewHolder>(R.layout.item_paper_down), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: HomeItemFileModel) {
        holder.setText(R.id.doc_name, item.testPaperName)
        holder.setText(R.id.create_time, "上传时间：" + item.createTime)
        // No unit conversion is done here: a fileSize of 120 shows as "120kb".
        holder.setText(R.id.size, item.fileSize.toString() + "kb")
    }

}
