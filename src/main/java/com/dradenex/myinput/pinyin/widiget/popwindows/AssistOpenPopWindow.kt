/*
 * Shows a popup asking the user to turn on an accessibility setting, with buttons to open the
 * system accessibility screen or to stop the hint. Construction inflates the layout, wires the
 * buttons in initView and registers with EventBus. Dismissing unregisters it, so an instance gets
 * keyboard-visibility events only from creation to its first dismiss, and it closes itself when
 * the keyboard hides.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import com.dradenex.inputmethod.R
import com.dradenex.myinput.pinyin.utils.InputPermissionUtils
import common.ConvertApp
import common.support.base.BasePopupWindow
import common.support.model.event.OnSoftVisibleEvent
import common.support.route.ARouterManager
import common.support.utils.CountUtil
import common.support.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AssistOpenPopWindow(private val context: Context, width: Int, height: Int) : BasePopupWindow(context) {

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_assist_open, null)

        setBackgroundDrawable(null)
        this.width = width
        this.height = height
        setBackgroundDrawable(null)
        isOutsideTouchable = true
        isTouchable = true
        // Returning true consumes ACTION_OUTSIDE touches, so tapping outside does not dismiss the
        // popup; every other event passes through.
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

        contentView.findViewById<ImageView>(R.id.iv_close_pop).setOnClickListener { dismiss() }

        if (ConvertApp.isFastApp()) {
            contentView.findViewById<TextView>(R.id.iv_open_setting).setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        contentView.findViewById<TextView>(R.id.iv_open_setting).setOnClickListener {
            //去设置
            CountUtil.doClick(context, 9, 194)
            toSetAccessibility()
            dismiss()
        }


        contentView.findViewById<TextView>(R.id.tv_no_more_hint).setOnClickListener {
            CountUtil.doClick(context, 9, 195)
            SPUtils.put(context, "expression_help_setting_open_hint", -1L)
            dismiss()
        }

        // The show is counted once per instance, when the views are wired, not each time the popup
        // is shown.
        CountUtil.doShow(context, 9, 191)

    }

    private fun toSetAccessibility() {
        try {
            // If the permission already checks as open, nothing is launched; the caller still
            // dismisses the popup.
            if (InputPermissionUtils.checkOpenPermission(context)) {
                return
            }
            val intent = Intent("android.settings.ACCESSIBILITY_SETTINGS")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // Above M the hint activity starts at once; on M and below it is posted 500 ms later
            // on the content view. Any exception is swallowed so the click still dismisses.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ARouterManager.gotoAssistOpenHintActivity(context)
            } else {
                contentView.postDelayed(Runnable {
                    ARouterManager.gotoAssistOpenHintActivity(context)
                }, 500)

            }
        } catch (ignored: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoftVisible(event: OnSoftVisibleEvent) {
        if (!event.isShow && isShowing) {
            dismiss()
        }
    }
}
