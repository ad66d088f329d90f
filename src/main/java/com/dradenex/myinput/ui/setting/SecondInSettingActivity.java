/*
 * Shows a second-level settings list whose rows arrive in the launching intent as a parcelable
 * InputSwitch list, with the page title in a second extra. The rows go to SettingInputAdapter,
 * which calls back here when a row is tapped or a toggle changes. Tapping the fuzzy-syllable menu
 * row opens ThirdInSettingActivity with a freshly built two-row list. A toggle change records an
 * analytics event and stores the value under a key chosen by the row's title. Each onResume
 * rebuilds that two-row list, and when the first row is the fuzzy-syllable switch it re-reads the
 * stored value so a change made on the third page shows here.
 */
package com.dradenex.myinput.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dradenex.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondInSettingActivity extends BaseActivity
        implements SettingInputAdapter.ItemViewListener, SettingInputAdapter.ItemChangeListener {


    /**
     * These intent extra keys are shared with callers: the row list goes under KEY_INPUTSWITCH and
     * the title string under KEY_INPUTSWITCH_TITLE, and SettingActivity reuses the title key when
     * it launches pages.
     */
    public static final String KEY_INPUTSWITCH = "KEY_INPUTSWITCH";
    public static final String KEY_INPUTSWITCH_TITLE = "KEY_INPUTSWITCHTITLE";

    private RecyclerView recycleView;
    private SettingInputAdapter settingInputAdapter;
    private List<InputSwitch> inputSwitchList;
    /**
     * Holds the rows passed to the fuzzy-syllable page; it is created once in initViews and
     * refilled by initFruzzSyablleData on every resume, so it has to exist before the first
     * onResume runs.
     */
    private ArrayList<InputSwitch> fruzzInputList;

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        settingInputAdapter = new SettingInputAdapter(this);
        recycleView.setAdapter(settingInputAdapter);
        settingInputAdapter.setItemViewListener(this);
        settingInputAdapter.setItemChangeListener(this);
        // When the intent carries no list, the adapter keeps its initial empty list, no rows are
        // drawn and inputSwitchList stays null.
        inputSwitchList = getIntentData();
        if (inputSwitchList != null) {
            settingInputAdapter.setInputSwitchs(inputSwitchList);
        }
        fruzzInputList = new ArrayList<>();
        //埋点---统计进入页面数
        CountUtil.doShow(BaseApp.getContext(), 44, 384);
    }

    private List<InputSwitch> getIntentData() {
        // Stores the list in the field as well as returning it.
        inputSwitchList = getIntent().getParcelableArrayListExtra(KEY_INPUTSWITCH);
        return inputSwitchList;
    }

    private String getTitleData() {
        return getIntent().getStringExtra(KEY_INPUTSWITCH_TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume rather than once, so the switch row carries the currently stored
        // fuzzy-syllable value whenever the third page is opened.
        initFruzzSyablleData();
        //界面从后台到前台时刷新模糊音开关状态
        if (inputSwitchList != null && "KEY_SETTING_SWITCH_FUZZY_SYLLABLES".equals(inputSwitchList.get(0).getSaveKey())) {
            // Only the first row is checked, so this applies when the page was launched with the
            // fuzzy-syllable switch at position 0; the false default matches the one used in
            // initFruzzSyablleData.
            boolean isOpenFuzzySyllables = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
            inputSwitchList.get(0).setSwitchStatus(isOpenFuzzySyllables);
            // Passing the list again is needed because the adapter draws toggles from its own
            // copied status list, not from the InputSwitch objects, so setSwitchStatus alone would
            // not change the toggle on screen.
            settingInputAdapter.setInputSwitchs(inputSwitchList);
        }
    }

    @Override
    protected void onDestroy() {
        //埋点---输入法设置页退出
        CountUtil.doClose(BaseApp.getContext(), 44, 655);
        super.onDestroy();
    }

    /**
     * Builds a header row of type 1, which the adapter draws as a plain title, and a type 3 toggle
     * row bound to the fuzzy-syllable key; setNeedSwitchStatus only affects type 2 menu rows in
     * the adapter.
     */
    private void initFruzzSyablleData() {
        // Cleared first so that repeated resumes replace the two rows instead of appending
        // duplicates.
        fruzzInputList.clear();
        InputSwitch switch5 = new InputSwitch();
        switch5.setType(1);
        switch5.setTitle("全局设置");
        fruzzInputList.add(switch5);

        InputSwitch switchFuzzySyllables = new InputSwitch();
        switchFuzzySyllables.setType(3);
        switchFuzzySyllables.setTitle("模糊音开启");
        switchFuzzySyllables.setNeedSwitchStatus(false);
        switchFuzzySyllables.setSaveKey("KEY_SETTING_SWITCH_FUZZY_SYLLABLES");
        switchFuzzySyllables.setSwitchStatus((boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false));
        fruzzInputList.add(switchFuzzySyllables);

    }

    @Override
    protected void initData() {
        // The title comes from the KEY_INPUTSWITCH_TITLE extra, which callers fill with the title
        // of the row that was tapped.
        setTitleText(getTitleData());
        setTitleTextColor(Color.BLACK);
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
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        //判断出是哪个模块
        String title = inputSwitch.getTitle();
        // Rows are identified by their title text, so the case label must match exactly the title
        // the caller put in the list; taps on any other row are ignored.
        switch (title) {
            case "模糊音设置":
                Bundle bundle = new Bundle();
                // The field is declared as ArrayList because putParcelableArrayList only accepts
                // an ArrayList.
                bundle.putParcelableArrayList(KEY_INPUTSWITCH, fruzzInputList);
                bundle.putString(KEY_INPUTSWITCH_TITLE, inputSwitch.getTitle());
                PageUtil.jumpToActivity(SecondInSettingActivity.this, ThirdInSettingActivity.class, bundle);
                //埋点--进入模糊音设置
                CountUtil.doClick(BaseApp.getContext(), 44, 385);
                break;
        }
    }

    @Override
    public void onItemChange(int position, boolean isCheck, InputSwitch inputSwitch) {
        //开关状态变化
        inputSwitchList.get(position).setSwitchStatus(isCheck);
        // The new state is written into the row before the fast-click check, so a quick repeat
        // still keeps the list in step with the toggle but skips the analytics event and the extra
        // stored key below.
        if (TimeUtils.isFastClick_300ms()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        //判断出是哪个模块
        String title = inputSwitch.getTitle();
        // For three titles, the state is logged as "1" or "0" and also stored under a fixed key,
        // in addition to the value the adapter has already saved under the row's own save key; the
        // two swipe titles and any other title do nothing here.
        switch (title) {
            //联想
            case "中文联想":
                map.put("state", isCheck ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 389, map);
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_THINKS", isCheck);
                break;
            //空格选中
            case "空格键选择联想词":
                map.put("state", isCheck ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 390, map);
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPACE_THINKS", isCheck);
                break;
            //智能纠错
            case "智能纠错":
                map.put("state", isCheck ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 391, map);
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", isCheck);
                break;
            //上滑输入数字
            case "上滑输入数字或符号":
                break;
            //左滑删除键清空
            case "左滑删除键清空候选":
                break;
            default:
                break;
        }
    }
}
