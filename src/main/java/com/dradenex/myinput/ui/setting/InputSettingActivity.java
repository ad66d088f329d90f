/*
 * Shows one of three settings lists on a single screen, chosen by a title string passed in the
 * launching intent, and reacts to taps and switch toggles on those rows. initViews reads the title
 * and wires the RecyclerView and adapter with this activity as both listeners. initData then uses
 * that title to build inputSwitchList and hand it to the adapter, so the title must already be
 * set. Toggles write SPUtils preference keys and send CountUtil events. onResume re-reads saved
 * options for the input list and pushes them to IMCoreService.
 */
package com.dradenex.myinput.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dradenex.inputmethod.R;
import com.norvotro.ui.FastReplyManagerActivity;
import com.lib.pinyincore.IMCoreService;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.SettingPermissionUtil;
import common.support.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputSettingActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener, SettingInputAdapter.ItemChangeListener {

    private RecyclerView recycleView;
    private SettingInputAdapter settingInputAdapter;

    /**
     * Filled by one of the init*Data builders; onItemChange indexes into it by adapter position,
     * which matches only while the adapter shows these rows in the order they were built.
     */
    private List<InputSwitch> inputSwitchList = new ArrayList<>();

    /**
     * Intent extra that selects the list, the click routing and the resume behaviour; a null value
     * makes the string switches in getData and onItemClick throw NullPointerException.
     */
    private String title;

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {

        // Must run before initData, which switches on title to pick the rows.
        title = getTitleData();

        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        settingInputAdapter = new SettingInputAdapter(this);
        recycleView.setAdapter(settingInputAdapter);
        // This activity receives both row taps and switch changes from the adapter.
        settingInputAdapter.setItemViewListener(this);
        settingInputAdapter.setItemChangeListener(this);
        // Page-show event, paired with the doClose call in onDestroy.
        CountUtil.doShow(BaseApp.getContext(), 44, 384);
    }

    private String getTitleData() {
        return getIntent().getStringExtra(SecondInSettingActivity.KEY_INPUTSWITCH_TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the list built by initInputData is re-synced; equals on the literal also tolerates
        // a null title.
        if ("\u8f93\u5165\u8bbe\u7f6e".equals(title)) {
            // Both reads default when the keys were never saved: the switch to off and the data to
            // 0.
            boolean fuzzyOn = (boolean)SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
            int openFuzzyData = (int) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);
            boolean isDefaultIme = BasePermissionUtils.checkIsDefault(BaseApp.getContext());

            boolean openErrorCorrect = (boolean)SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", true);
            boolean openWbtoast = (boolean)SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_CODE_TOAST", true);
            boolean openWb = (boolean)SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_AND_PINYIN", true);
            // Options reach the core only when this IME is the default one and the native library
            // loaded; with fuzzyOn false a stored value such as 5 is sent as 0.
            if (isDefaultIme && BaseApp.isInitSoSuccess) {
                IMCoreService.setOptions(openErrorCorrect, fuzzyOn ? openFuzzyData : 0);
            }
            if (settingInputAdapter != null) {
                // Local list shadows the field and is read from the adapter itself.
                List<InputSwitch> inputSwitchList = settingInputAdapter.getInputSwitchs();
                // An empty or missing list returns before notifyDataSetChanged.
                if (inputSwitchList == null || inputSwitchList.size() <= 0) {
                    return;
                }
                for (InputSwitch inputSwitch : inputSwitchList) {
                    // This row opens ThirdInSettingActivity from onItemClick, where its switch can
                    // change, so its status is re-read from preferences on each return.
                    if ("\u6a21\u7cca\u97f3\u8bbe\u7f6e".equals(inputSwitch.getTitle())) {
                        inputSwitch.setSwitchStatus(fuzzyOn);
                        break;
                    }
                }
                settingInputAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the view event opened in initViews before the base teardown.
        CountUtil.doClose(BaseApp.getContext(), 44, 655);
        super.onDestroy();
    }

    @Override
    protected void initData() {

        setTitleText(title);
        setTitleTextColor(Color.BLACK);

        // Rebuilds inputSwitchList for the current title; an unrecognised title leaves it empty.
        getData();

        if (inputSwitchList != null) {
            settingInputAdapter.setInputSwitchs(inputSwitchList);
        }
    }

    @Override
    public void onItemClick(int pos, InputSwitch inputSwitch) {
        // A title or row title matching no case does nothing.
        switch (title) {
            case "\u8f93\u5165\u8bbe\u7f6e":
                switch (inputSwitch.getTitle()) {
                    case "\u5feb\u6377\u77ed\u8bed":
                        FastReplyManagerActivity.startFastReplyManagerActivity(this);
                        CountUtil.doClick(BaseApp.getContext(), 44, 1294);
                        break;

                    case "\u6a21\u7cca\u97f3\u8bbe\u7f6e":
                        // Passes the row's own title under the same extra key this activity reads,
                        // so the next screen can identify it the same way.
                        Bundle mBundle = new Bundle();
                        mBundle.putString(SecondInSettingActivity.KEY_INPUTSWITCH_TITLE, inputSwitch.getTitle());
                        // The three-argument overload uses Integer.MAX_VALUE as the request code,
                        // so this is a plain start, not one for a result.
                        PageUtil.jumpToActivity(this, ThirdInSettingActivity.class, mBundle);
                        CountUtil.doClick(BaseApp.getContext(), 44, 385);
                        break;

                }
                break;
            case "\u952e\u76d8\u8bbe\u7f6e":
                switch (inputSwitch.getTitle()) {
                    case "\u6309\u952e\u53cd\u9988":
                        // Application context is not an Activity, so this overload's NEW_TASK flag
                        // is what lets the start work.
                        PageUtil.jumpToActivity(BaseApp.getContext(), SoundVibraActivity.class);
                        CountUtil.doClick(BaseApp.getContext(), 44, 381);
                        break;
                    case "\u5019\u9009\u5b57\u5927\u5c0f":
                        PageUtil.jumpToActivity(BaseApp.getContext(), TextSizeSettingActivity.class);
                        CountUtil.doClick(BaseApp.getContext(), 44, 382);
                        break;
                }
                break;
            case "\u6743\u9650\u8bbe\u7f6e":
                // Every row in the permission list starts the same flow; the tapped row is not
                // consulted.
                SettingPermissionUtil permissionUtil = new SettingPermissionUtil(InputSettingActivity.this);
                permissionUtil.start();
                break;
        }
    }

    @Override
    public void onItemChange(int position, boolean isChecked, InputSwitch inputSwitch) {
        // The model is updated before the debounce check, so the row keeps its new state even when
        // the rest is skipped.
        inputSwitchList.get(position).setSwitchStatus(isChecked);
        // When isFastClick_300ms reports true, the method returns before any preference is saved
        // or event counted.
        if (TimeUtils.isFastClick_300ms()) {
            return;
        }
        // Each counted case stores the new state as "1" or "0" under "state".
        HashMap<String, String> mapParam = new HashMap<>();

        switch (inputSwitch.getTitle()) {
            // Only counted here; no preference is written in this method for this row.
            case "\u82f1\u6587\u5168\u952e\u6570\u5b57\u952e\u76d8":// 英文全键盘
                mapParam.put("state", isChecked ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 380, mapParam);
                break;
            case "\u4e2d\u6587\u8054\u60f3":// 中文联想
                mapParam.put("state", isChecked ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 389, mapParam);

                // Saved under the same key the row was built with in initInputData.
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_THINKS", isChecked);
                break;
            case "\u7a7a\u683c\u952e\u9009\u62e9\u8054\u60f3\u8bcd":// 空格键选择联想词-（中文全键盘）
                mapParam.put("state", isChecked ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 390, mapParam);

                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPACE_THINKS", isChecked);
                break;
            case "\u667a\u80fd\u7ea0\u9519":// 智能纠错-（中文全键盘）
                mapParam.put("state", isChecked ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 391, mapParam);

                // Same key onResume reads, with default true, to pass error correction to
                // IMCoreService.
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", isChecked);
                break;
            // 手势输入-（中文全键盘）：这里不做额外处理

            case "\u4e0a\u6ed1\u8f93\u5165\u6570\u5b57\u6216\u7b26\u53f7":  // 上滑输入数字或者符号
            case "\u5de6\u53f3\u6a2a\u6ed1\u79fb\u52a8\u5149\u6807":  // 左右横滑移动光标
            case "\u5de6\u6ed1\u5220\u9664\u952e\u6e05\u7a7a\u5019\u9009":  // 左滑删除按键清空候选
                break;
            /**
             * 五笔提示
             */
            case "\u4e94\u7b14\u7f16\u7801\u63d0\u793a":  // 五笔码提示
                // Saved without an event count, unlike the rows above.
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_CODE_TOAST", isChecked);
                break;
            case "\u4e94\u7b14\u62fc\u97f3\u6df7\u8f93":  // 五笔拼音混输
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_AND_PINYIN", isChecked);
                break;

            /**
             * 剪切板
             */

            case "\u5019\u9009\u533a\u663e\u793a\u526a\u5207\u677f\u5185\u5bb9":  // 候选区显示剪切板内容
                mapParam.put("state", isChecked ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 383, mapParam);
                break;

        }
    }

    private void getData() {
        // Each case rebuilds the field from scratch; no default case, so other titles add no rows.
        switch (title) {
            case "\u8f93\u5165\u8bbe\u7f6e":
                initInputData();
                break;
            case "\u952e\u76d8\u8bbe\u7f6e":
                initKeyboardData();
                break;
            case "\u6743\u9650\u8bbe\u7f6e":
                initPermissionData();
                break;
        }
    }

    /**
     * 输入设置
     */
    private void initInputData() {
        // Clearing first keeps a repeated call from duplicating rows.
        inputSwitchList.clear();

        // Across the builders, rows with first argument 1 carry no key and are handled by neither
        // callback, 2 marks the rows onItemClick acts on, and 3 marks toggles whose titles
        // onItemChange matches.
        inputSwitchList.add(SettingUtil.getInputSwitch(1, "\u4e2d\u6587\u8f93\u5165", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u6a21\u7cca\u97f3\u8bbe\u7f6e", "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false, true, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u4e2d\u6587\u8054\u60f3", "KEY_SETTING_SWITCH_THINKS", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u7a7a\u683c\u952e\u9009\u62e9\u8054\u60f3\u8bcd", "KEY_SETTING_SWITCH_SPACE_THINKS", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u667a\u80fd\u7ea0\u9519", "KEY_SETTING_SWITCH_ERRORCORRECT", true, false, false));

        inputSwitchList.add(SettingUtil.getInputSwitch(1, "\u624b\u52bf\u8f93\u5165", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u4e0a\u6ed1\u8f93\u5165\u6570\u5b57\u6216\u7b26\u53f7", "KEY_SETTING_SWITCH_SLIDING_UP_INPUT", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u5de6\u53f3\u6a2a\u6ed1\u79fb\u52a8\u5149\u6807", "KEY_SETTING_SWITCH_MOVE_CURSOR", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u5de6\u6ed1\u5220\u9664\u952e\u6e05\u7a7a\u5019\u9009", "KEY_SETTING_SWITCH_SLIDING_DELETE", true, false, false));

        inputSwitchList.add(SettingUtil.getInputSwitch(1, "\u4e94\u7b14\u8f93\u5165", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u4e94\u7b14\u7f16\u7801\u63d0\u793a", "KEY_SETTING_SWITCH_WB_CODE_TOAST", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u4e94\u7b14\u62fc\u97f3\u6df7\u8f93", "KEY_SETTING_SWITCH_WB_AND_PINYIN", true, false, false));

        // Tapped row that opens FastReplyManagerActivity.
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u5feb\u6377\u77ed\u8bed", "", false, false, false));
    }

    /**
     * 按键设置
     */
    private void initKeyboardData() {
        // Two tap rows between two toggles; their titles must match the strings in onItemClick and
        // onItemChange exactly.
        inputSwitchList.clear();
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u82f1\u6587\u5168\u952e\u6570\u5b57\u952e\u76d8", "KEY_SETTING_SWITCH_QWENUMER", true, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u6309\u952e\u53cd\u9988", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u5019\u9009\u5b57\u5927\u5c0f", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "\u5019\u9009\u533a\u663e\u793a\u526a\u5207\u677f\u5185\u5bb9", "KEY_SETTING_SWITCH_CLIPBOARD", true, false, false));
    }

    /**
     * 权限设置
     */
    private void initPermissionData() {
        // Every permission row has no key and a true final argument; taps on any of them reach
        // SettingPermissionUtil.
        inputSwitchList.clear();

        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u5141\u8bb8\u67e5\u770b\u7535\u8bdd\u4fe1\u606f", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u5141\u8bb8\u8bbf\u95ee\u4fe1\u606f\u4f4d\u7f6e", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u5141\u8bb8\u4f7f\u7528\u76f8\u673a\u529f\u80fd", "", true, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u5141\u8bb8\u4f7f\u7528\u6587\u4ef6\u5b58\u50a8\u548c\u8bbf\u95ee", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u5141\u8bb8\u4f7f\u7528\u9ea6\u514b\u98ce\u529f\u80fd", "", true, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "\u5141\u8bb8\u8bfb\u53d6\u5e94\u7528\u5217\u8868", "", true, false, true));
    }
}
