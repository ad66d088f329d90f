/*
 * Fuzzy-pinyin settings screen. A master toggle, stored under KEY_SETTING_SWITCH_FUZZY_SYLLABLES,
 * shows or hides a list made of a header row plus one row per syllable pair. Each pair keeps its
 * own boolean in SharedPreferences, keyed by the pair text and defaulting to true. Each time the
 * list is built or an item changes, the enabled pairs' bit flags are ORed into one mask and
 * written under KEY_SETTING_FRZZY_SYLLABLES_DATA. The adapter reports row changes through
 * onItemChange.
 */
package com.dradenex.myinput.ui.setting;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradenex.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ThirdInSettingActivity extends BaseActivity implements SettingInputAdapter.ItemChangeListener {
    private TextView settingTitle;
    private TextView settingSwitchTitle;
    private AppToggleButton fuzzyMasterToggle;
    private RecyclerView recycleView;
    private SettingInputAdapter settingInputAdapter;
    /**
     * Row 0 is the type-1 header, and rows 1 to 12 are the type-3 pair rows, in the same order as
     * syablle.
     */
    private List<InputSwitch> fruzzInputList;
    private boolean errorCorrectSwitchStatus;
    /**
     * Each string is both the row title and the SharedPreferences key for that pair, so renaming
     * one loses its saved state.
     */
    private String[] syablle = {"zh=z", "ch=c", "sh=s", "g=k", "l=n", "r=l", "f=h", "an=ang", "en=eng", "in=ing", "ian=iang", "uan=uang"};
    // 每个模糊音对应的位标志，选中的合并成一个掩码保存
    private int[] syablleData = {1,
            2,
            4,
            8,
            16,
            32,
            64,
            512,
            1024,
            2048,
            4096,
            8192};
    /**
     * Mask of enabled pairs, built by index from syablleData, so the two arrays must stay aligned.
     * For example, zh=z, g=k and an=ang enabled give 1|8|512 = 521.
     */
    private int useSyablleData;

    public static final String KEY_INPUTSWITCH = "KEY_INPUTSWITCH";
    /**
     * Intent extra whose string becomes the title-bar text in initData.
     */
    public static final String KEY_INPUTSWITCH_TITLE = "KEY_INPUTSWITCHTITLE";

    @Override
    protected int getContentView() {
        return R.layout.layout_setting_third;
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
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    public void setPairListVisible(boolean isVisible) {
        if (isVisible) {
            recycleView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the list's space in the layout, unlike GONE.
            recycleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViews() {
        settingTitle = (TextView) findViewById(R.id.settingTitle);
        settingSwitchTitle = (TextView) findViewById(R.id.settingSwitchTitle);
        // In this layout the master fuzzy toggle is the view with id toggleVibration.
        fuzzyMasterToggle = (AppToggleButton) findViewById(R.id.toggleVibration);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        settingInputAdapter = new SettingInputAdapter(this);
        recycleView.setAdapter(settingInputAdapter);
        settingInputAdapter.setItemChangeListener(this);
        fruzzInputList = new ArrayList<>();
        int color = SkinCompatResources.getColor(this, R.color.skin_back_function_color);
        fuzzyMasterToggle.setCheckedColor(color);
        settingTitle.setText("全局设置");
        settingSwitchTitle.setText("模糊音开启");
        errorCorrectSwitchStatus = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", true);
        boolean fuzzySyallStatus = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        fuzzyMasterToggle.setChecked(fuzzySyallStatus);
        setPairListVisible(fuzzySyallStatus);
        // Rebuilding the list also rewrites the stored mask, so the mask is refreshed every time
        // the screen opens.
        addAllFruzzSyablleData(fuzzySyallStatus);

        fuzzyMasterToggle.setOnCheckedChangeListener(new AppToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AppToggleButton toggleButton, boolean isChecked) {
                // The list is rebuilt before the new master state is stored.
                addAllFruzzSyablleData(isChecked);
                setPairListVisible(isChecked);
                SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", isChecked);
                HashMap<String, String> map = new HashMap<>();
                map.put("state", isChecked ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), 44, 387, map);
            }
        });
        CountUtil.doShow(BaseApp.getContext(), 44, 386);
    }

    private String getTitleData() {
        return getIntent().getStringExtra(KEY_INPUTSWITCH_TITLE);
    }

    private void addAllFruzzSyablleData(boolean isCheckd) {
        // The mask starts from zero on every rebuild, so stale bits never carry over.
        useSyablleData = 0;
        fruzzInputList.clear();
        InputSwitch inputSwitchTitle = new InputSwitch();
        inputSwitchTitle.setType(1);
        inputSwitchTitle.setTitle("具体设置");
        fruzzInputList.add(inputSwitchTitle);
        for (int i = 0; i < syablle.length; i++) {
            InputSwitch inputSwitch = new InputSwitch();
            inputSwitch.setType(3);
            inputSwitch.setTitle(syablle[i]);
            inputSwitch.setNeedSwitchStatus(false);
            inputSwitch.setSaveKey(syablle[i]);
            // An unset pair counts as enabled, so with nothing stored the mask is the sum of all
            // twelve flags, 15999.
            boolean status = (boolean) SPUtils.get(BaseApp.getContext(), syablle[i], true);
            inputSwitch.setSwitchStatus(status);
            if (status) {
                // Both branches give the same value, because 0 | x equals x.
                if (useSyablleData == 0) {
                    useSyablleData = syablleData[i];
                } else {
                    useSyablleData = syablleData[i] | useSyablleData;
                }
            }
            fruzzInputList.add(inputSwitch);
        }
        SPUtils.put(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", useSyablleData);
        settingInputAdapter.setInputSwitchs(fruzzInputList);
    }

    /**
     * Rebuilds the mask from the stored per-pair flags rather than from the status argument. The
     * position branch reads the same key as the other branch, so the result depends only on what
     * is already stored.
     */
    private void saveFuzzyMask(boolean status, int position) {
        useSyablleData = 0;
        for (int i = 0; i < syablle.length; i++) {
            boolean enabled;
            if (position == i) {
                enabled = (boolean) SPUtils.get(BaseApp.getContext(), syablle[position], true);
            } else {
                enabled = (boolean) SPUtils.get(BaseApp.getContext(), syablle[i], true);
            }
            if (enabled) {
                if (useSyablleData == 0) {
                    useSyablleData = syablleData[i];
                } else {
                    useSyablleData = syablleData[i] | useSyablleData;
                }
            }
        }

        boolean booleanValue = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        SPUtils.put(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", useSyablleData);
    }

    @Override
    protected void onDestroy() {
        CountUtil.doClose(BaseApp.getContext(), 44, 657);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setTitleText(getTitleData());
        setTitleTextColor(Color.BLACK);
    }

    @Override
    public void onItemChange(int position, boolean status, InputSwitch inputSwitch) {
        // The mask is recomputed before the click event is logged.
        saveFuzzyMask(status, position);
        HashMap<String, String> map = new HashMap<>();
        map.put("state", status ? "1" : "0");
        // position indexes fruzzInputList, which includes the header row at index 0.
        map.put("content", fruzzInputList.get(position).getTitle());
        CountUtil.doClick(BaseApp.getContext(), 44, 388, map);
    }
}
