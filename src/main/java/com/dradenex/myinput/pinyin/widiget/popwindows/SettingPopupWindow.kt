/*
 * Builds a keyboard settings panel as a popup: a four-column grid of tiles, each keyed by an
 * engineType string. A tile's click handler opens a child popup, toggles a stored setting or
 * routes to another screen. refreshSettingShow must run before the grid exists, because it calls
 * initView, which creates the adapter that updateMenus, updateEmojiStatus and the other update
 * methods reach through a nullable field. After a tile click, the registered OnSettingListener
 * gets the position, engineType and flipped selection. The window subscribes to EventBus for
 * soft-keyboard visibility, closes itself when the keyboard hides, and unsubscribes on dismiss.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.inputmethodservice.InputMethodService
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.dradenex.inputmethod.R
import com.dradenex.myinput.pinyin.Environment
import com.dradenex.myinput.pinyin.PinyinIME
import com.dradenex.myinput.pinyin.Settings
import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper
import com.dradenex.myinput.pinyin.inputmode.ModeItem
import com.dradenex.myinput.pinyin.utils.InputPermissionUtils
import com.dradenex.myinput.pinyin.widiget.emoji.EmojiModeSelectPopWindow
import com.dradenex.myinput.pinyin.widiget.popwindows.chipboard.ClipboardWindow
import com.dradenex.myinput.voice.VoiceWindowManager
import com.lib.pinyincore.IMCoreService
import com.lzy.okgo.model.HttpParams

import common.support.base.BaseApp
import common.support.base.BasePopupWindow
import common.support.model.event.OnSoftVisibleEvent
import common.support.model.response.LoginResponse
import common.support.net.CQRequestTool
import common.support.net.NetUtils
import common.support.route.ARouterManager
import common.support.utils.CountUtil
import common.support.utils.DisplayUtil
import common.support.utils.SPUtils
import common.support.utils.ToastUtils
import common.support.utils.UserUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import skin.support.utils.SkinPreference

/**
 * 设置弹窗
 */
class SettingPopupWindow @SuppressLint("ClickableViewAccessibility")
/**
 * The width and height arguments are applied once in init. Later code reads the window's own width
 * and height properties, which setWH can change.
 */
constructor(private val context: Context, width: Int, height: Int) : BasePopupWindow(context) {
    /**
     * Stays null until initView runs. Each refreshSettingShow replaces it with a new adapter bound
     * to the same RecyclerView.
     */
    private var inputModeAdapter: SettingModeAdapter? = null

    private var onSettingListener: OnSettingListener? = null
    /**
     * Created on first use and then reused, so its size and listener are those in place at that
     * first call.
     */
    private var emojiModeSelectPopWindow: EmojiModeSelectPopWindow? = null
    private var onEmojiModeSelectListener: OnEmojiModeSelectListener? = null
    /**
     * True only when the stored long is -1. With the default of 0 it starts false, so
     * checkAndShowAssistHint may show the hint once on this instance.
     */
    private var firstShowOpenHint = SPUtils.get(context, "expression_help_setting_open_hint", 0L) == -1L

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.input_pop_keyboard_mode, null)
        this.setWidth(width)
        this.setHeight(height)
        this.setBackgroundDrawable(null)
        this.animationStyle = 0
        this.isOutsideTouchable = true
        this.isTouchable = true
        // Returning true for ACTION_OUTSIDE consumes outside touches, so the popup's default
        // outside-touch handling does not run and a tap elsewhere does not close it.
        this.setTouchInterceptor { _, event ->  event.action == MotionEvent.ACTION_OUTSIDE }
        // Registration happens here and again in refreshSettingShow, and the dismiss listener
        // below removes it.
        EventBus.getDefault().register(this)
        // Unregistering here pairs with the isRegistered check in refreshSettingShow, so the
        // window can be dismissed and shown again without a double registration.
        setOnDismissListener {
            EventBus.getDefault().unregister(this@SettingPopupWindow)
        }

    }

    /**
     * Child popups opened later from tiles read these values, so they take the new size without
     * rebuilding the grid.
     */
    fun setWH(width: Int, height: Int) {
        this.setWidth(width)
        this.setHeight(height)
    }

    private fun initView() {
        val scrollView = contentView
        // The drawable is looked up through the skin resources on every initView, so a skin loaded
        // since the last refresh shows the next time the panel is refreshed.
        scrollView.background = SkinCompatResources.getDrawable(context, R.drawable.sk_pop_window_bg)
        val rv = getContentView().findViewById<RecyclerView>(R.id.inputModeRv)
        // Four columns: the full list of 12 tiles fills three rows of 4. The trial list of 7
        // fills rows of 4 and 3.
        rv.layoutManager = GridLayoutManager(context, 4)
        inputModeAdapter = SettingModeAdapter()
        inputModeAdapter?.bindToRecyclerView(rv)

        // Always fills the full list here. updateMenus can swap in the trial list afterwards.
        val list = mutableListOf<ModeItem>()
        initSettingData(list)
        inputModeAdapter?.setNewData(list)
        inputModeAdapter?.setOnItemClickListener { _, v, position ->
            val item = inputModeAdapter!!.getItem(position)
            // Called after the tile's branch, however it ends, with the negated state from before it.
            val isSelected = !item!!.isSelected
            // Every early return@setOnItemClickListener sits inside this try, so the finally still
            // reports the click even when a branch bails out.
            try { when(item!!.engineType){
                "setting_text_font_change"->{//字体大小
                    // When the context is not PinyinIME or has no extract container, the branch
                    // returns and no popup opens. The child height adds the candidates strip, so
                    // it spans both the keyboard and candidates area.
                    val ic = (context as? PinyinIME)?.extractAreaContainer?:return@setOnItemClickListener
                    CountUtil.doClick(BaseApp.getContext(),33,369)
                    TextSizeSettingPopWindow(context, width,
                        height + Environment.getInstance().heightForCandidates).showAsDropDown(ic, 0, 0)
                }
                "setting_clipboard"->{//剪切板
                    val ic = (context as? PinyinIME)?.extractAreaContainer?:return@setOnItemClickListener
                    CountUtil.doClick(BaseApp.getContext(),33,203)
                    ClipboardWindow(context,width,
                        height + Environment.getInstance().heightForCandidates).showAsDropDown(ic, 0, 0)
                }
                "change_height"->{//键盘调节
                    // Runs only inside PinyinIME with an extract frame; otherwise the tap does
                    // nothing but reach the listener.
                    if (context is PinyinIME && (context as PinyinIME).extractAreaFrame != null) {
                        (context as? PinyinIME)?.expressionService?.changeFullScreenHeight()
                        val popupWindow = ModifyKeyboardHeightWindow(context)
                        popupWindow.setPinYinKeyboard(context as PinyinIME)
                        val displaySize = DisplayUtil.getDisplaySize(context)
                        // Passes the display height as the first argument and the panel width as
                        // the second.
                        popupWindow.setSize(displaySize.y, width)
                        popupWindow.showAtLocation((context as? PinyinIME)?.viewContonal, Gravity.BOTTOM, 0, 0)
                        CountUtil.doClick(context, 33, 362)
                    }
                }
                "setting_sound_vibrate"->{//声音和震动
                    InputMethodPopHelper.getInstance().showKeySoundSetPop()
                    CountUtil.doClick(BaseApp.getContext(),33,482)
                }
                "setting_night_mode"->{//夜间模式
                    val skinPreference = SkinPreference.getInstance()
                    val currentSkinName=skinPreference.skinName
                    // The target is the opposite of the current skin. For example, skin "default"
                    // gives isNight true: the label becomes "日间模式" and changeSkin loads "night".
                    // With skin "night", the label returns to "夜间模式" and the last skin is
                    // restored.
                    val isNight = currentSkinName != "night"
                    item.isSelected = !item!!.isSelected
                    item!!.modelName = if (isNight) "日间模式" else "夜间模式"
                    // The view is updated directly as well as through notifyItemChanged, so the
                    // tapped tile changes at once.
                    v.isSelected = item!!.isSelected
                    val tv = v.findViewById<TextView>(R.id.modeName)
                    tv.text = item!!.modelName
                    changeSkin(isNight)
                    inputModeAdapter?.notifyItemChanged(position)
                    CountUtil.doClick(BaseApp.getContext(), 33, 255)
                }

                "setting_fast_replay"->{
                    // Clearing the flag in memory and in Settings keeps the new badge off after
                    // the list is rebuilt.
                    item!!.showNewFlag = false
                    Settings.setting("is_show_fastreply_new_flag", false)
                    (context as? PinyinIME)?.extractAreaContainer?.let { ic ->
                        InputMethodPopHelper.getInstance().showFastReplyPop((context as InputMethodService),
                                width, height + Environment.getInstance().heightForCandidates,ic)
                    }
                    inputModeAdapter?.notifyItemChanged(position)
                    CountUtil.doClick(context,77,1093)
                }

                "andpy_confs_apply_skin"->{
                    item!!.showNewFlag = false
                    ARouterManager.routerToSkinActivity(BaseApp.getContext())
                    // The new flag is cleared only in memory and no redraw is requested, so the
                    // badge changes when the grid next rebinds.
                    CountUtil.doClick(33,1535)
                }
                "setting_input"->{
                    // When checkOpenPermission returns true, nothing is opened, though the finally
                    // still reports the tap.
                    if (InputPermissionUtils.checkOpenPermission(context)) {
                        return@setOnItemClickListener
                    }
                    ARouterManager.gotoSettingActivity(BaseApp.getContext(), "keyboard")
                    CountUtil.doClick(BaseApp.getContext(), 33, 401)
                }
                "complexit_confs_change_key"->{//繁体,未开启emoji
                    // With emoji mode on, the tap only shows a toast, and neither the setting nor
                    // the tile changes.
                    if (Settings.getSetting("setting_emoji")) {
                        ToastUtils.showToast(BaseApp.getContext(), "emoji模式开启状态下不支持简繁体")
                        return@setOnItemClickListener
                    }
                    // The setting is written as the negated tile state before the tile flips, so
                    // the two stay equal after both lines.
                    Settings.setting(item!!.engineType, !item!!.isSelected)
                    item!!.isSelected = !item!!.isSelected
                    inputModeAdapter?.notifyItemChanged(position)
                    // The value is read back from Settings rather than taken from the tile. It
                    // drives the engine's traditional mode, the toast text and the logged state
                    // ("1" on, "0" off).
                    val complexOn=Settings.getSetting("complexit_confs_change_key")
                    IMCoreService.changeTradMode(complexOn)
                    ToastUtils.showToast(BaseApp.getContext(), "繁体输入" + if (!complexOn) "关闭" else "开启")
                    val params = HashMap<String, String>()
                    params["state"] = if (!complexOn) "0" else "1"
                    CountUtil.doClick(BaseApp.getContext(), 45, 533, params)
                }

                "setting_expression"->{
                    // Same write-then-flip order as the traditional tile: the stored setting and
                    // tile selection end up equal.
                    Settings.setting(item!!.engineType, !item!!.isSelected)
                    item!!.isSelected = !item!!.isSelected
                    inputModeAdapter?.notifyItemChanged(position)
                    val params = HashMap<String, String>()
                    params["state"] = if (!item!!.isSelected) "0" else "1"
                    CountUtil.doClick(BaseApp.getContext(), 27, 167, params)
                    ToastUtils.showToast(BaseApp.getContext(), "表情联想" + if (!Settings.getSetting("setting_expression")) "关闭" else "开启")
                    // Turning association off also hides the candidates view when running inside
                    // PinyinIME.
                    if (!Settings.getSetting("setting_expression")) {
                        if (context is PinyinIME) {
                            (context as PinyinIME).setCandidatesViewShown(false)
                        }
                    }
                }
                "setting_coin"->{
                    try {
                        // Routes with type 2 only when checkOpenPermission returns false. The
                        // catch still logs the click if the check or routing throws.
                        if (!InputPermissionUtils.checkOpenPermission(context)) {
                            val bundle = Bundle()
                            bundle.putInt("type", 2)
                            ARouterManager.gotoRouterActivity(context, bundle)
                            CountUtil.doClick(33, 1293)
                        }
                    } catch (e: Exception) {
                        CountUtil.doClick(33, 1293)
                    }
                }
                "setting_emoji"->{
                    showEmojiModeSeletPop()
                }
                "vocie_changer"->{
                    val list = ArrayList<String>()
                    // Only RECORD_AUDIO is checked, so the list holds zero or one entry. A missing
                    // grant sends the user to the permission guide and stops here.
                    if (ActivityCompat.checkSelfPermission(BaseApp.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        list.add(Manifest.permission.RECORD_AUDIO)
                    }
                    if (list.size != 0) {
                        val bundle = Bundle()
                        bundle.putBoolean("IS_AUDIO_PERMISSION_APPLY", true)
                        bundle.putBoolean("is_route_intercept", true)
                        ARouterManager.gotoPermissionGuideActivity(BaseApp.getContext(), bundle)
                        return@setOnItemClickListener
                    }
                    val ic = (context as? PinyinIME)?.extractAreaContainer
                    if (ic != null) {
                        val windowHeight = height + Environment.getInstance().heightForCandidates
                        // The window is built only when an extract container exists. The new flag
                        // is cleared only in that case, but the click is counted either way.
                        VoiceWindowManager.getVoiceChangeManagerWindow().createVoiceChangeWindow(context, ic, 1, width, windowHeight)
                        item!!.showNewFlag = false
                        Settings.setting("vocie_changer", false)
                    }
                    CountUtil.doClick(33, 1552)
                }
            } } finally { onSettingListener?.onSettingClick(position, item.engineType, isSelected) }
        }
        // Bound on each initView. It shows the assist popup below the candidates frame and logs
        // its close when it is dismissed.
        contentView?.findViewById<View>(R.id.iv_open_assist)?.setOnClickListener {
            val view = (context as? PinyinIME)?.candidatesAreaFrame
            if (view != null) {
                CountUtil.doClick(BaseApp.getContext(),9,193)
                val assistOpenPopWindow = AssistOpenPopWindow(context, width, height)
                assistOpenPopWindow.setOnDismissListener {
                    CountUtil.doClose(context, 9, 192)
                }
                assistOpenPopWindow.showAsDropDown(view, 0, 0)
            }
            // Hides the hint icon even when no candidates frame was found and no popup opened.
            it.visibility = View.GONE
        }

    }


    /**
     * Writes to position 1, which holds the emoji tile in the full list. The item is handled
     * null-safely, the setting is stored either way, and any exception is dropped.
     */
    fun updateEmojiStatus(isOpen: Boolean) {
        try {
            val item = inputModeAdapter?.getItem(1)
            item?.isSelected = isOpen
            Settings.setting("setting_emoji", isOpen)
            inputModeAdapter?.notifyItemChanged(1)
        } catch (e: Exception) {
        }

    }

    /**
     * Loads either the built-in "night" skin or the last non-night skin. A covering popup sized
     * like the child panels stays up while loading.
     */
    private fun changeSkin(isMoonNight:Boolean) {
        val skinName: String
        val type: Int
        if (isMoonNight) {
            skinName = "night"
            type = SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN
        } else {
            val skinPreference = SkinPreference.getInstance()
            val lastSkinName = skinPreference.lastSkinName
            // When no last skin name is stored, an empty name with the NONE strategy is passed
            // instead of a named skin.
            if (TextUtils.isEmpty(lastSkinName)) {
                type = SkinCompatManager.SKIN_LOADER_STRATEGY_NONE
                skinName = ""
            }else{
                type = 2147483647
                skinName = lastSkinName
            }

        }
        val view = LayoutInflater.from(context).inflate(R.layout.pop_update_skin, null)
        val popupWindow = BasePopupWindow(view, width, height + Environment.getInstance().heightForCandidates)
        // The loader reports back through this listener. The covering popup is shown in onStart
        // and removed on success or failure.
        SkinCompatManager.getInstance().loadSkin(skinName, object : SkinCompatManager.SkinLoaderListener {

            // The cover is shown only inside PinyinIME with a non-null viewContonal. Otherwise
            // dismiss on the later callbacks has nothing shown to close.
            override fun onStart() {
                if (context is PinyinIME) {
                    val viewContonal = (context as? PinyinIME)?.viewContonal
                    if (viewContonal != null) popupWindow.showAtLocation(((context as? PinyinIME))?.viewContonal, Gravity.BOTTOM, 0, 0)
                }
            }

            // The toast follows the requested direction, so it says "开启" when moving to night.
            override fun onSuccess() {
                ToastUtils.showToast(BaseApp.getContext(), "夜间模式" + if (isMoonNight) "开启" else "关闭")
                popupWindow.dismiss()
            }

            // A failed load only removes the cover; the tile keeps its already flipped label and
            // selection.
            override fun onFailed(msg: String?) {
                popupWindow.dismiss()
            }
        }, type)
    }

    private fun checkAndShowAssistHint() {
        // The hint stays hidden when the stored flag marks it as handled or accessibility is
        // already on. Otherwise it shows once, and later refreshes on this instance hide it.
        if (firstShowOpenHint || InputPermissionUtils.isAccessibilitySettingsOn(context)) {
            contentView?.findViewById<View>(R.id.iv_open_assist)?.visibility = View.GONE
        }else{
            firstShowOpenHint = true
            contentView?.findViewById<View>(R.id.iv_open_assist)?.visibility = View.VISIBLE
        }
    }

    /**
     * Same as initSettingData without the coin, emoji and quick-reply tiles, so every fixed
     * position shifts by three.
     */
    private fun initTrialModeSettingData(list: MutableList<ModeItem>) {
        val clipboardItem = ModeItem()
        clipboardItem.iconRes = R.drawable.sk_setting_copy_cut_icon
        clipboardItem.modelName = "剪切板"
        clipboardItem.engineType = "setting_clipboard"
        clipboardItem.isSelected=false
        list.add(clipboardItem)

        val heightItem = ModeItem()
        heightItem.iconRes = R.drawable.sk_setting_resize_height_icon
        heightItem.modelName = "键盘调节"
        heightItem.engineType = "change_height"
        heightItem.isSelected = false
        list.add(heightItem)

        val soundVibrateItem = ModeItem()
        soundVibrateItem.iconRes = R.drawable.sk_setting_noice_icon
        soundVibrateItem.engineType = "setting_sound_vibrate"
        soundVibrateItem.modelName = "声音和震动"
        soundVibrateItem.isSelected = false
        list.add(soundVibrateItem)

        val nightModeItem = ModeItem()
        nightModeItem.iconRes = R.drawable.sk_setting_night_mode_icon
        // The night tile starts selected only when the current skin name is exactly "night", but
        // its label is always "夜间模式".
        val isNightMode ="night".equals( SkinPreference.getInstance().skinName)
        nightModeItem.isSelected= isNightMode
        nightModeItem.modelName ="夜间模式"
        nightModeItem.engineType = "setting_night_mode"
        list.add(nightModeItem)

        val fontSizeItem = ModeItem()
        fontSizeItem.iconRes = R.drawable.sk_setting_font_icon
        fontSizeItem.modelName = "字体大小"
        fontSizeItem.engineType = "setting_text_font_change"
        fontSizeItem.isSelected = false
        list.add(fontSizeItem)

        val tradItem = ModeItem()
        tradItem.iconRes = R.drawable.sk_setting_fan_icon
        tradItem.modelName = "繁体"
        tradItem.engineType = "complexit_confs_change_key"
        // The traditional tile's selection mirrors the stored setting under its own engineType
        // key.
        tradItem.isSelected=Settings.getSetting(tradItem.engineType)
        list.add(tradItem)

        val inputSettingItem = ModeItem()
        inputSettingItem.iconRes = R.drawable.sk_setting_other_icon
        inputSettingItem.isSelected=false
        inputSettingItem.modelName = "输入设置"
        inputSettingItem.engineType = "setting_input"
        list.add(inputSettingItem)
    }

    /**
     * The order here sets the positions used elsewhere: 0 for coin (refreshed after login) and 1 in
     * updateEmojiStatus.
     */
    private fun initSettingData(list: MutableList<ModeItem>) {
        val coinItem = ModeItem()
        coinItem.iconRes = R.mipmap.ic_yellow_gold
        coinItem.modelName="我的金币"
        coinItem.engineType="setting_coin"
        coinItem.isSelected=false
        list.add(coinItem)

        val emojiItem = ModeItem()
        emojiItem.iconRes = R.drawable.sk_setting_emoji_icon
        emojiItem.modelName = "emoji模式"
        emojiItem.engineType = "setting_emoji"
        // Seeded from Settings, which updateEmojiStatus also writes, so a rebuilt list shows the
        // latest emoji state.
        emojiItem.isSelected = Settings.getSetting(emojiItem.engineType)
        list.add(emojiItem)

        val fastReplyItem = ModeItem()
        fastReplyItem.iconRes = R.drawable.sk_setting_fastreply_icon
        fastReplyItem.modelName = "快捷短语"
        fastReplyItem.engineType = "setting_fast_replay"
        fastReplyItem.isSelected = false
        fastReplyItem.showNewFlag = false
        // Starts with the hot badge on and the new badge off. The quick-reply click clears only
        // the new flag.
        fastReplyItem.showHotFlag = true
        list.add(fastReplyItem)

        val clipboardItem = ModeItem()
        clipboardItem.iconRes = R.drawable.sk_setting_copy_cut_icon
        clipboardItem.modelName = "剪切板"
        clipboardItem.engineType = "setting_clipboard"
        clipboardItem.isSelected=false
        list.add(clipboardItem)

        val heightItem = ModeItem()
        heightItem.iconRes = R.drawable.sk_setting_resize_height_icon
        heightItem.modelName = "键盘调节"
        heightItem.engineType = "change_height"
        heightItem.isSelected = false
        list.add(heightItem)

        val soundVibrateItem = ModeItem()
        soundVibrateItem.iconRes = R.drawable.sk_setting_noice_icon
        soundVibrateItem.engineType = "setting_sound_vibrate"
        soundVibrateItem.modelName = "声音和震动"
        soundVibrateItem.isSelected = false
        list.add(soundVibrateItem)

        val nightModeItem = ModeItem()
        nightModeItem.iconRes = R.drawable.sk_setting_night_mode_icon
        val isNightMode ="night".equals( SkinPreference.getInstance().skinName)
        nightModeItem.isSelected=isNightMode
        nightModeItem.modelName = "夜间模式"
        nightModeItem.engineType = "setting_night_mode"
        list.add(nightModeItem)

        val fontSizeItem = ModeItem()
        fontSizeItem.iconRes = R.drawable.sk_setting_font_icon
        fontSizeItem.modelName = "字体大小"
        fontSizeItem.engineType = "setting_text_font_change"
        fontSizeItem.isSelected = false
        list.add(fontSizeItem)

        val tradItem = ModeItem()
        tradItem.iconRes = R.drawable.sk_setting_fan_icon
        tradItem.modelName = "繁体"
        tradItem.engineType = "complexit_confs_change_key"
        tradItem.isSelected=Settings.getSetting(tradItem.engineType)
        list.add(tradItem)

        val inputSettingItem = ModeItem()
        inputSettingItem.iconRes = R.drawable.sk_setting_other_icon
        inputSettingItem.isSelected=false
        inputSettingItem.modelName = "输入设置"
        inputSettingItem.engineType = "setting_input"
        list.add(inputSettingItem)

        // The grid's handlers also serve these two tiles, listed after the fixed positions.
        val voiceChangerItem = ModeItem()
        voiceChangerItem.iconRes = R.mipmap.ic_voice_laba
        voiceChangerItem.modelName = "变声器"
        voiceChangerItem.engineType = "vocie_changer"
        voiceChangerItem.isSelected = false
        list.add(voiceChangerItem)

        val expressionItem = ModeItem()
        expressionItem.iconRes = R.drawable.sk_setting_other_icon
        expressionItem.modelName = "表情联想"
        expressionItem.engineType = "setting_expression"
        expressionItem.isSelected = Settings.getSetting(expressionItem.engineType)
        list.add(expressionItem)
    }




    /**
     * Replaces the whole list, so tile positions and selections are rebuilt from Settings and the
     * current skin. Before initView the adapter is null and this does nothing.
     */
    fun updateMenus(isTrialMode: Boolean) {
        if (isTrialMode) {
            val list = mutableListOf<ModeItem>()
            initTrialModeSettingData(list)
            inputModeAdapter?.setNewData(list)
        }else{
            val list = mutableListOf<ModeItem>()
            initSettingData(list)
            inputModeAdapter?.setNewData(list)
        }
    }

    fun updateSoundVibrationIconStatus(isAllOpen: Boolean) {
        // Updates the sound and vibration tile wherever it sits in the current list.
        val pos = inputModeAdapter?.data?.indexOfFirst { it.engineType == "setting_sound_vibrate" } ?: -1
        // When the tile is absent, the method returns without touching the adapter.
        if (pos < 0) return
        val soundItem = inputModeAdapter?.getItem(pos)
        soundItem?.isSelected = isAllOpen
        inputModeAdapter?.notifyItemChanged(pos)
    }

    /**
     * initView must come first, because the hint check and the login refresh both go through the
     * views and adapter it creates.
     */
    fun refreshSettingShow() {
        initView()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        checkAndShowAssistHint()
        updateMoonMode()
        refreshLoginInfo();
    }

    /**
     * 获取登录信息
     */
    private fun refreshLoginInfo() {
        // Requests fresh user data. The listener passes the request params through unchanged.
        CQRequestTool.updateUserInfo(BaseApp.getContext(),  LoginResponse::class.java,object : NetUtils.OnGetNetDataListener<LoginResponse> {
            override fun onParams(params: HttpParams): HttpParams {
                return params
            }

            override fun onSuccess(response: LoginResponse?) {
                // A null response makes the !! throw. A response with null data changes nothing.
                if (response!!.data != null) {
                    UserUtils.saveUserData(response.data)
                    // The push alias is the user id as a string.
                    BaseApp.getContext().setPushAlias(response.data.id.toString() + "")
                    // Redraws position 0, the coin tile in the full list, so it picks up the saved
                    // user data.
                    inputModeAdapter?.notifyItemChanged(0)
                }

            }
            // Failures are ignored, and the coin tile keeps what it last showed.
            override fun onFail(status: Int, msg: String?, response: LoginResponse?) {

            }
        })
    }

    private fun updateMoonMode(){
        inputModeAdapter?.data?.getOrNull(5)
    }
    /**
     * emoji
     */
    fun showEmojiModeSeletPop() {
        // Without a PinyinIME extract container there is nothing to anchor to, so the method
        // returns.
        val ic = (context as? PinyinIME)?.extractAreaContainer?:return
        // The popup is built once with the current size and emoji listener. Later calls reuse it
        // even if setWH or setOnEmojiModeSelectListener ran since.
        if (emojiModeSelectPopWindow == null) {
            emojiModeSelectPopWindow = EmojiModeSelectPopWindow(context, width,
                height + Environment.getInstance().heightForCandidates,onEmojiModeSelectListener)
        }
        emojiModeSelectPopWindow?.run {
            // Acts as a toggle: a second call while it is showing closes it.
            if (isShowing) dismiss() else showAsDropDown(ic, 0, 0)
        }

    }

    fun setOnSettingListener(onSettingListener: OnSettingListener) {
        this.onSettingListener = onSettingListener
    }
    fun  setOnEmojiModeSelectListener(onEmojiModeSelectListener: OnEmojiModeSelectListener) {
        this.onEmojiModeSelectListener = onEmojiModeSelectListener
    }


    /**
     * isSelected is the negation of the tile's state before the click branch, not a value read
     * back from Settings.
     */
    interface OnSettingListener {
        fun onSettingClick(position:Int,mode: String, isSelected: Boolean)
    }

    /**
     * Handed to EmojiModeSelectPopWindow when it is created. This class never calls it itself.
     */
    interface OnEmojiModeSelectListener {
        fun onEmojiModeSelect(mode: Int, isOpen: Boolean)
    }

    /**
     * Delivered on the main thread, so dismiss runs where window changes are allowed. Show events
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoftVisible(event: OnSoftVisibleEvent) {
        if (!event.isShow && isShowing) {
            dismiss()
        }
    }
}
