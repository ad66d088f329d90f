/*
 * Binds each ModeItem to a settings list row. A row whose engineType is "setting_coin" shows the
 * account's coin balance and its estimated yuan value; any other row shows the item's icon. Every
 * row then gets its selected state, selected tick, and new and hot badges, with the tick and new
 * images chosen by whether the app is the fast variant.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.dradenex.inputmethod.R
import com.dradenex.myinput.pinyin.inputmode.ModeItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import common.ConvertApp
import common.support.base.BaseApp
import common.support.net.CoinHelper
import common.support.utils.NumberTypefaceHelper
import common.support.utils.UserUtils

class SettingModeAdapter : BaseQuickAdapter<ModeItem, BaseViewHolder>(R.layout.item_setting_mode) {
    override fun convert(helper: BaseViewHolder, item: ModeItem) {
        helper.setText(R.id.modeName, item.modelName ?: "")
        if (item.engineType == "setting_coin") {
            NumberTypefaceHelper.getTypeface(BaseApp.getContext())?.let {
                helper.setTypeface(R.id.input_setting_coin, it)
                helper.setTypeface(R.id.input_setting_coin_rmb, it)
            }
            helper.getView<View>(R.id.iconModeIv).visibility = View.VISIBLE
            // The yuan label stays hidden, keeping its space, unless an account object is present
            // below.
            helper.getView<View>(R.id.input_setting_coin_rmb).visibility = View.INVISIBLE
            helper.getView<View>(R.id.input_setting_coin).visibility = View.VISIBLE
            UserUtils.getAccountObject()?.let {
                // An empty balance counts as 0; otherwise the text is parsed as an integer.
                val balance = if (TextUtils.isEmpty(it.balance)) 0 else Integer.parseInt(it.balance)
                helper.setText(R.id.input_setting_coin, balance.toString())
                helper.getView<View>(R.id.input_setting_coin_rmb).visibility = View.VISIBLE
                val money = CoinHelper.coinConvertToMoney(balance)
                // Amounts under 10 are printed as they are, so a fractional 3.5 gives 约3.5元.
                // Larger ones are cut to an integer, so 12.8 gives 约12元.
                if (money < 10) {
                    helper.setText(R.id.input_setting_coin_rmb, "约${money}元")
                } else {
                    helper.setText(R.id.input_setting_coin_rmb, String.format("约%s元", money.toInt()))
                }
            }
        } else {
            helper.getView<View>(R.id.iconModeIv).visibility = View.VISIBLE
            helper.getView<View>(R.id.input_setting_coin_rmb).visibility = View.INVISIBLE
            helper.getView<View>(R.id.input_setting_coin).visibility = View.INVISIBLE
            // Only non-coin rows set the icon from the item; the coin row keeps the layout's
            // image.
            helper.setImageResource(R.id.iconModeIv, item.iconRes)
        }

        helper.getView<View>(R.id.iconModeIv).isSelected = item.isSelected

        if (ConvertApp.isFastApp()) {
            helper.getView<ImageView>(R.id.ivSelectedStatus).setImageResource(R.mipmap.fast_selected)
        } else {
            helper.getView<ImageView>(R.id.ivSelectedStatus).setImageResource(R.mipmap.selected)
        }
        // The tick uses INVISIBLE so the row keeps its width, while the new and hot badges use
        // GONE and free their space.
        helper.getView<View>(R.id.ivSelectedStatus).visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        if (ConvertApp.isFastApp()) {
            helper.getView<ImageView>(R.id.ivNewStatus).setImageResource(R.mipmap.fast_ic_new)
        } else {
            helper.getView<ImageView>(R.id.ivNewStatus).setImageResource(R.mipmap.ic_new)
        }
        helper.getView<View>(R.id.ivNewStatus).visibility = if (item.isShowNewFlag) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.ivHotStatus).visibility = if (item.isShowHotFlag) View.VISIBLE else View.GONE
    }
}
