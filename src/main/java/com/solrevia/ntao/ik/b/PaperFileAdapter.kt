/*
 * Fills each item_paper_down row from a HomeItemFileModel with the paper name and the upload time,
 * prefixed with "上传时间：" ("Upload time:").
 */
package com.solrevia.ntao.ik.b

import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.entity.HomeItemFileModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PaperFileAdapter :
    BaseQuickAdapter<HomeItemFileModel, BaseViewHolder>(R.layout.item_paper_down) {
    override fun convert(holder: BaseViewHolder, item: HomeItemFileModel) {
        holder.setText(R.id.doc_name, item.testPaperName)
        holder.setText(R.id.create_time, "上传时间：" + item.createTime)
        // fileSize is shown unchanged with a "kb" suffix, so 120 becomes "120kb".
        holder.setText(R.id.size, item.fileSize.toString() + "kb")
    }

}
