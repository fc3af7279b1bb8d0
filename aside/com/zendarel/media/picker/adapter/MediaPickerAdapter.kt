/*
 * Binds each media row of the picker grid. It loads a cover image or tints the audio placeholder,
 * and shows a duration for items of type 2 and 3. It also attaches click handlers that edit the
 * selection list inherited from BaseMediaAdapter. With needPreview set, tapping the cover opens a
 * preview through the listener, and the oval number or the check mask toggles selection; otherwise
 * the cover itself toggles selection. The selection is capped at parameter.max: when full, a max
 * of 1 swaps out the single item, and any other cap calls onSelectionLimitReached.
 */
package com.zendarel.media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.R
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

/**
 * @Description: 媒体选择器 适配器
 *
 */
class MediaPickerAdapter @JvmOverloads constructor(parameter: MediaPickerParameter, listener: MediaPickerListener)
    : BaseMediaAdapter(parameter, listener, R.layout.media_picker_item) {

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        // The position is looked up from the item rather than the holder, and it is used in
        // binding only to pick the audio play or pause icon.
        val itemPosition = getItemPosition(item)
        val ivPickerCover = holder.getView<QMUIRadiusImageView2>(R.id.mediaPicker_cover)

        val isAudio = item.type == 3
        if (isAudio) {
            // A recycled holder's thumbnail is dropped first.
            Glide.with(context).clear(ivPickerCover)
            // 音频封面颜色
            if (parameter.audioIconColorRes != R.color.colorPrimary) {
                // No filter is set when the configured colour equals colorPrimary.
                ivPickerCover.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            // A recycled holder's audio tint is cleared first.
            ivPickerCover.clearColorFilter()
            // 封面
            Glide.with(context).load(item.path).into(ivPickerCover)
        }

        // 是否是视频或者音频
        val isVideo = item.type == 2
        // Types 2 and 3 show durationTransform.
        if (isVideo || isAudio) {
            holder.setText(R.id.mediaPicker_duration, item.durationTransform)
        } else {
            // Blank text overwrites a duration left over from a recycled row.
            holder.setText(R.id.mediaPicker_duration, "")
        }

        // 选择公用
        val ivPickerCheck = holder.getView<CheckBox>(R.id.mediaPicker_check)
        val vPickerCheckMask = holder.getView<View>(R.id.mediaPicker_check_mask)

        // 数量选择公用

        val tvNumPicker = holder.getView<TextView>(R.id.mediaPicker_num)
        val tvNumPickerOval = holder.getView<TextView>(R.id.mediaPicker_num_oval)

        // Every indicator starts hidden, and the branches below show only the ones the current
        // mode uses, so a recycled row keeps no stale indicator.
        ivPickerCheck.visibility = View.GONE
        vPickerCheckMask.visibility = View.GONE

        // The check state comes from whether the item is in the selection.
        ivPickerCheck.isChecked = selectedItems.contains(item)

        tvNumPicker.visibility = View.GONE
        tvNumPickerOval.visibility = View.GONE

        // The number is the item's 1-based place in selection order: an item at index 2 shows "3",
        // and an unselected item gets empty text.
        val position = selectedItems.indexOf(item)
        val numbering = if (position >= 0) "${position + 1}" else ""
        tvNumPicker.text = numbering
        tvNumPickerOval.text = numbering

        // The cast throws unless the layout gives mediaPicker_num a GradientDrawable background,
        // whose stroke is set to 1dp in numBorderColorRes.
        val bgTvNumPicker = tvNumPicker.background as GradientDrawable
        bgTvNumPicker.setStroke(QMUIDisplayHelper.dp2px(context, 1), ContextCompat.getColor(context, parameter.numBorderColorRes))
        tvNumPicker.background = bgTvNumPicker

        if (item.type == 3) {
            holder.getView<View>(R.id.mediaPicker_audio_op).visibility = View.VISIBLE
            // The row whose position equals the checked position shows pause, and every other
            // audio row shows play.
            holder.getView<ImageView>(R.id.mediaPicker_audio_op)
                .setImageResource(
                    if (getCheckedPosition() == itemPosition) R.drawable.media_picker_pause
                    else R.drawable.media_picker_play
                )
        } else {
            holder.getView<View>(R.id.mediaPicker_audio_op).visibility = View.GONE
        }

        if (parameter.needPreview) {
            ivPickerCover.setOnClickListener {
                listener.onPreview(ivPickerCover, item)
            }

            // In number mode the oval takes the tap, and its text is set directly instead of
            // waiting for a rebind.
            if (parameter.showNum) {
                tvNumPickerOval.visibility = View.VISIBLE
                tvNumPickerOval.setOnClickListener {
                    // Removing an item moves every later selection down one index, so those rows
                    // are notified and redraw with new numbers; for example, removing A from [A,
                    // B, C] makes B show 1 and C show 2.
                    if (selectedItems.contains(item)) {
                        val index = selectedItems.indexOf(item)
                        selectedItems.removeAt(index)
                        for (i in index until selectedItems.size) {
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        }
                        tvNumPickerOval.text = ""
                    } else {
                        // Adding appends the item, so its number is the new list size.
                        if (selectedItems.size < parameter.max) {
                            selectedItems.add(item)
                            tvNumPickerOval.text = "${selectedItems.size}"
                        } else {
                            // With max 1 the full selection is replaced, and the old item's row is
                            // notified so its indicator resets.
                            if (parameter.max == 1) {
                                val lastItem = selectedItems[0]
                                val lastPosition = getItemPosition(lastItem)
                                selectedItems.run { clear() ; add(item) }
                                notifyItemChanged(lastPosition)
                                tvNumPickerOval.text = "${selectedItems.size}"
                            } else {
                                // With any cap other than 1, the selection stays as it is and the
                                // listener is told.
                                listener.onSelectionLimitReached()
                            }

                        }
                    }
                }
            } else {
                // Without numbers, the mask over the item takes the tap, and the CheckBox is
                // updated from code to match the selection.
                ivPickerCheck.visibility = View.VISIBLE
                vPickerCheckMask.run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        if (selectedItems.contains(item)) {
                            val index = selectedItems.indexOf(item)
                            selectedItems.removeAt(index)
                            for (i in index until selectedItems.size) {
                                notifyItemChanged(getItemPosition(selectedItems[i]))
                            }
                            ivPickerCheck.isChecked = false
                        } else {
                            if (selectedItems.size < parameter.max) {
                                selectedItems.add(item)
                                ivPickerCheck.isChecked = true
                            } else {
                                if (parameter.max == 1) {
                                    val lastItem = selectedItems[0]
                                    val lastPosition = getItemPosition(lastItem)
                                    selectedItems.run { clear() ; add(item) }
                                    notifyItemChanged(lastPosition)
                                    ivPickerCheck.isChecked = true
                                } else {
                                    listener.onSelectionLimitReached()
                                }
                            }
                        }
                    }
                }
            }

        } else {

            // Outside preview mode, the square number shows only on selected items, or else the
            // CheckBox shows on every row.
            if (parameter.showNum) {
                if (selectedItems.contains(item)) {
                    tvNumPicker.visibility = View.VISIBLE
                } else {
                    tvNumPicker.visibility = View.GONE
                }
            } else {
                ivPickerCheck.visibility = View.VISIBLE
            }

            // The cover toggles selection here, using the same remove, add, swap and limit rules
            // as the preview-mode handlers.
            ivPickerCover.setOnClickListener {
                if (selectedItems.contains(item)) {
                    val index = selectedItems.indexOf(item)
                    selectedItems.removeAt(index)
                    for (i in index until selectedItems.size) {
                        notifyItemChanged(getItemPosition(selectedItems[i]))
                    }
                    ivPickerCheck.isChecked = false
                    // After removal the number is hidden, and the later rows are renumbered
                    // through the notifications above.
                    tvNumPicker.visibility = View.GONE
                } else {
                    if (selectedItems.size < parameter.max) {
                        selectedItems.add(item)
                        ivPickerCheck.isChecked = true
                        // The number text is set even when showNum is off, but it is only made
                        // visible when showNum is on.
                        tvNumPicker.text = "${selectedItems.size}"
                        if (parameter.showNum) {
                            tvNumPicker.visibility = View.VISIBLE
                        }
                    } else {
                        if (parameter.max == 1) {
                            val lastItem = selectedItems[0]
                            val lastPosition = getItemPosition(lastItem)
                            selectedItems.run { clear() ; add(item) }
                            // The previous item's row is rebound so its check and number clear.
                            notifyItemChanged(lastPosition)
                            ivPickerCheck.isChecked = true
                            tvNumPicker.text = "${selectedItems.size}"
                            if (parameter.showNum) {
                                tvNumPicker.visibility = View.VISIBLE
                            }
                        } else {
                            listener.onSelectionLimitReached()
                        }
                    }
                }
            }

        }
    }

}
