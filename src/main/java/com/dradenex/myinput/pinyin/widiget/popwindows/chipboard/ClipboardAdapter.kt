/*
 * Shows clipboard strings as list rows, one string per row's text view.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows.chipboard

import com.dradenex.inputmethod.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClipboardAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chipboard_data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_chip_data, item)
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // Caps the rows at ten: with 14 strings held, only the first 10 show.
        return if (count > 10) 10 else count
    }


}
