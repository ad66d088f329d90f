/*
 * Lets the user pick a text size on a slider from 18 to 26, previewing it on a sample text and
 * saving it under a preference key only when confirm is pressed. initView reads the saved value,
 * seeds the slider and preview, and wires the slider and confirm button. The popup registers on
 * EventBus at construction and unregisters on dismiss, closing itself when the soft keyboard
 * hides.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView
import com.dradenex.inputmethod.R
import com.dradenex.myinput.pinyin.PinyinIME
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import common.support.base.BaseApp
import common.support.base.BasePopupWindow
import common.support.model.event.OnSoftVisibleEvent
import common.support.utils.CountUtil
import common.support.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources

class TextSizeSettingPopWindow(private val context: Context, width: Int, height: Int) : BasePopupWindow(context) {

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_textsize_setting, null)

        this.width = width
        this.height = height
        setBackgroundDrawable(null)
        isOutsideTouchable = true
        isTouchable = true

        setTouchInterceptor { _, event ->
            event.action == MotionEvent.ACTION_OUTSIDE
        }

        initView()

        EventBus.getDefault().register(this)

        setOnDismissListener {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initView() {
        // Defaults to 22 when nothing is saved; the stored value must be a Float for this cast to
        // succeed.
        val currentValue = SPUtils.get(context, "wait_input_text_size_value", 22.0f) as Float
        contentView.findViewById<TextView>(R.id.tv_input_text).textSize = currentValue
        //滑动条初始化
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setRange(18f, 26f)
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setProgress(currentValue)
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {


            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            // Only lifting the finger updates the preview; dragging alone changes nothing outside
            // the slider.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

                var leftValue = view?.leftSeekBar?.progress ?: 22.0f
                contentView.findViewById<TextView>(R.id.tv_input_text).textSize = leftValue
                CountUtil.doCount(BaseApp.getContext(), 42, 371, HashMap<String, String>().apply {
                    // Reports the size as a step index: 18 gives 0.0, 22 gives 2.0 and 26 gives
                    // 4.0.
                    put("size", ((leftValue - 18) / 2).toString())
                })
            }
        })


        // Confirm saves the slider's current value (22 if it cannot be read). When the context is
        // PinyinIME, its candidate container also reloads settings; any other context only saves.
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            CountUtil.doClick(BaseApp.getContext(), 58, 370)
            SPUtils.put(context, "wait_input_text_size_value", contentView.findViewById<RangeSeekBar>(R.id.sb_text_size)?.leftSeekBar?.progress
                    ?: 22.0f)
            (context as? PinyinIME)?.candidateContainerV2?.refreshSettingConfig()
            dismiss()
        }


        // Slider colours are read from the skin once, at construction, and are not refreshed after
        // a skin change.
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setProgressColor(SkinCompatResources.getColor(context, R.color.sk_font_content_prog_line_color))
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).leftSeekBar.setIndicatorBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_font_content_prog_line_color))
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setProgressDefaultColor(SkinCompatResources.getColor(context, R.color.sk_font_content_prog_line_color))
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setStepsColor(SkinCompatResources.getColor(context, R.color.sk_font_content_prog_line_color))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoftVisible(event: OnSoftVisibleEvent) {
        // Hiding the keyboard closes the popup without saving, and is counted separately from
        // confirm.
        if (!event.isShow && isShowing) {
            dismiss()
            CountUtil.doCount(BaseApp.getContext(), 42, 372)
        }
    }
}
