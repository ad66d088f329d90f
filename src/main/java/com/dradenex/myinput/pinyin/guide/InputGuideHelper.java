/*
 * Shows one-time guide popups over the soft keyboard, each gated by a boolean preference that is
 * written only when the user taps the guide. A lazily created singleton keeps the PinyinIME given
 * to init, which must be called before any show method. It also keeps the most recent popup in one
 * shared field, so the first-gold and three-gold guides skip while another is on screen and
 * dismissPopup can close it. Every popup is a RelativePopupWindow anchored on the keyboard
 * container, full width, and as tall as the input area, candidate bar and gold area together.
 * Impressions and taps are reported through CountUtil.
 */
package com.dradenex.myinput.pinyin.guide;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.gold.KeyBoardTaskHelper;
import com.dradenex.myinput.pinyin.widiget.spark.SparkButton;

import common.support.model.KeyboardTask;
import common.support.model.LoginAccountItem;
import common.support.net.CoinHelper;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import common.support.widget.RelativePopupWindow;

public class InputGuideHelper {
    private static InputGuideHelper instance;
    /**
     * Most recent popup from any guide. Tapping a popup dismisses it without clearing this field,
     * which is why every check also tests isShowing().
     */
    private PopupWindow window = null;
    /**
     * Set by init. Every show method dereferences it, so calling one before init throws.
     */
    private PinyinIME pinyinIME;

    private InputGuideHelper() {
    }

    /**
     * The unlocked test skips synchronizing once the instance exists. The inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static InputGuideHelper getInstance() {
        if (instance == null) {
            synchronized (InputGuideHelper.class) {
                if (instance == null) {
                    instance = new InputGuideHelper();
                }
            }
        }
        return instance;
    }

    public void init(PinyinIME pinyinIME) {
        this.pinyinIME = pinyinIME;
    }

    public void dismissPopup() {
        try {
            // The reference is cleared only when a popup was actually showing. Exceptions from
            // dismissing are swallowed.
            if (window != null && window.isShowing()) {
                window.dismiss();
                window = null;
            }
        } catch (Exception e) {
        }
    }

    public void showSettingGuide() {
        // The flag is written only on tap, so until the user taps, each call that finds the window
        // visible shows the guide again.
        boolean isShowInputSettingFirst = (boolean) SPUtils.get(pinyinIME, "is_show_input_setting_first", false);
        if (!isShowInputSettingFirst) {
            View view = LayoutInflater.from(pinyinIME).inflate(R.layout.pop_input_setting_guide, null);
            // Full keyboard region: input area plus candidate bar plus gold area. The other two
            // guides compute the same height.
            int inputAreaHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.mSkbLayout)
                    + Environment.getInstance().getHeightForCandidates()
                    + Environment.getInstance().getGoldAreaHeight();
            final RelativePopupWindow popup = new RelativePopupWindow(pinyinIME, view, ViewGroup.LayoutParams.MATCH_PARENT, inputAreaHeight, false);
            // Stored before the visibility check, so window points at this popup even when it is
            // never displayed.
            window = popup;
            // Display, account text, tap handler and impression count all depend on the IME window
            // being visible right now.
            if (pinyinIME.getWindow() != null && pinyinIME.getWindow().isShowing()) {
                popup.showOnAnchor(pinyinIME.mSkbContainer, 4, 1);
                LoginAccountItem accountObject = UserUtils.getAccountObject();
                if (accountObject != null) {
                    TextView tvCoin = view.findViewById(R.id.pop_input_setting_guide_coin);
                    TextView tvRmb = view.findViewById(R.id.pop_input_setting_guide_rmb);
                    // A null or empty balance leaves coin at 0. A balance of "1500" gives 1500.
                    int coin = 0;
                    if (!TextUtils.isEmpty(accountObject.getBalance())) {
                        coin = Integer.valueOf(accountObject.getBalance());
                    }
                    tvCoin.setText(String.valueOf(coin));
                    double convertToMoney = CoinHelper.coinConvertToMoney(coin);
                    // Below 10 the double is printed as is, so 3.5 shows 约3.5元. From 10 up it is
                    // truncated, so 12.8 shows 约12元.
                    if (convertToMoney < 10) {
                        tvRmb.setText("约" + convertToMoney + "元");
                    } else {
                        tvRmb.setText("约" + ((int) convertToMoney) + "元");
                    }
                }
                view.setOnClickListener(v -> {
                    // Persisting the flag here is what makes the guide one-time.
                    SPUtils.put(pinyinIME, "is_show_input_setting_first", true);
                    popup.dismiss();
                    CountUtil.doClick(9, 1289);
                });
                CountUtil.doShow(9, 1288);
            }
        }
    }

    /**
     * 首次金币满的引导
     */
    public void showFirstGoldFullGuide(IFirstGoldFullEvent firstGoldFullEvent) {
        // Returns only when a window exists but is hidden. A null window falls through, and the
        // guide is still shown.
        if (pinyinIME.getWindow() != null && !pinyinIME.getWindow().isShowing()) {
            return;
        }

        // Only one guide at a time: this one is skipped while the shared popup is still visible.
        if (window != null && window.isShowing()) {
            return;
        }

        boolean isFullGoldFirst = (boolean) SPUtils.get(pinyinIME, "is_full_gold_first", false);
        if (!isFullGoldFirst) {
            View view = LayoutInflater.from(pinyinIME).inflate(R.layout.layout_key_first_gold_guide, null);
            ImageView ivGuideCoin = view.findViewById(R.id.ivGuideCoin);
            SparkButton goldSpark = view.findViewById(R.id.goldSpark);
            int inputAreaHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.mSkbLayout)
                    + Environment.getInstance().getHeightForCandidates()
                    + Environment.getInstance().getGoldAreaHeight();
            final RelativePopupWindow popup = new RelativePopupWindow(pinyinIME, view, ViewGroup.LayoutParams.MATCH_PARENT, inputAreaHeight, false);
            window = popup;
            popup.showOnAnchor(pinyinIME.mSkbContainer, 4, 1);
            // Tapping outside the spark closes the guide and marks it seen, but does not fire the
            // callback.
            view.setOnClickListener(v -> {
                popup.dismiss();
                SPUtils.put(pinyinIME, "is_full_gold_first", true);
            });
            goldSpark.playGrayGoldRotationScale();
            goldSpark.setOnClickListener(v -> {
                // The animation is stopped before dismissing. The flag and then the callback
                // follow, so the listener runs with the popup already closed.
                goldSpark.cancelGetCoinAnimator();//结束动画
                popup.dismiss();
                SPUtils.put(pinyinIME, "is_full_gold_first", true);
                if (firstGoldFullEvent != null) {
                    firstGoldFullEvent.onClickGoldEvent();
                }
                CountUtil.doClick(9, 1285);
            });
            CountUtil.doShow(9, 1284);
        }
    }

    /**
     * 引导获得三次金币
     */
    public void showGetThreeGoldGuide(IGetThreeGoldEvent getThreeGoldEvent) {
        // The seen flag is tested before the visibility and open-popup checks. An already-seen
        // guide returns without touching the window.
        boolean isGetThreeGold = (boolean) SPUtils.get(pinyinIME, "is_get_three_gold", false);
        if (!isGetThreeGold) {
            if (pinyinIME.getWindow() != null && !pinyinIME.getWindow().isShowing()) {
                return;
            }

            if (window != null && window.isShowing()) {
                return;
            }

            // A null task selects the generic fallback text. Otherwise the daily data, when
            // present, wins over the task's own title and coin.
            KeyboardTask currentTask = KeyBoardTaskHelper.getInstance().getCurrentTask();
            View view = LayoutInflater.from(pinyinIME).inflate(R.layout.layout_key_finishtask_gold_guide, null);
            TextView taskGuideName = view.findViewById(R.id.taskGuideName);
            TextView taskGuideNumber = view.findViewById(R.id.taskGuideNumber);
            TextView coinGuideNumber = view.findViewById(R.id.tvCoinGuideNumber);
            TextView tvTaskGuideStatus = view.findViewById(R.id.tvTaskGuideStatus);
            if (currentTask != null) {
                if (currentTask.getDailyVO() != null) {
                    taskGuideName.setText(currentTask.getDailyVO().getTitle());
                    int finishNum = currentTask.getDailyVO().getFinishNum();
                    int maxNum = currentTask.getDailyVO().getMaxNum();
                    // Progress is clamped to the maximum: finishNum 5 with maxNum 3 shows (3/3).
                    taskGuideNumber.setText(String.format("(%d/%d)", finishNum > maxNum ? maxNum : finishNum, maxNum));
                    coinGuideNumber.setText(String.format("+%d金币", currentTask.getDailyVO().getPrize()));
                    // Status 2 selects the 领取 label, the bg_fast_default colour and the to-get
                    // background. Any other status gets 完成 with the to-do style.
                    tvTaskGuideStatus.setText(currentTask.getDailyVO().getStatus() == 2 ? "领取" : "完成");
                    tvTaskGuideStatus.setTextColor(currentTask.getDailyVO().getStatus() == 2 ? pinyinIME.getResources().getColor(R.color.bg_fast_default) : pinyinIME.getResources().getColor(R.color.color_task_status_down));
                    tvTaskGuideStatus.setBackgroundResource(currentTask.getDailyVO().getStatus() == 2 ? R.drawable.bg_task_status_to_get : R.drawable.bg_task_status_to_do);
                } else {
                    // Without daily data, tag type 1 plays the role that status 2 plays above. A
                    // coin count of 0 or less leaves the reward text empty.
                    taskGuideName.setText(currentTask.getTitle());
                    taskGuideNumber.setText("");
                    coinGuideNumber.setText(currentTask.getCoin() > 0 ? String.format("+%d金币", currentTask.getCoin()) : "");
                    tvTaskGuideStatus.setText(currentTask.getTagType() == 1 ? "领取" : "完成");
                    tvTaskGuideStatus.setTextColor(currentTask.getTagType() == 1 ? pinyinIME.getResources().getColor(R.color.bg_fast_default) : pinyinIME.getResources().getColor(R.color.color_task_status_down));
                    tvTaskGuideStatus.setBackgroundResource(currentTask.getTagType() == 1 ? R.drawable.bg_task_status_to_get : R.drawable.bg_task_status_to_do);
                }
            } else {
                taskGuideName.setText("更多金币领不停");
                taskGuideNumber.setText("");
                coinGuideNumber.setText("");
                tvTaskGuideStatus.setText("完成");
                tvTaskGuideStatus.setTextColor(pinyinIME.getResources().getColor(R.color.color_task_status_down));
                tvTaskGuideStatus.setBackgroundResource(R.drawable.bg_task_status_to_do);
            }
            int inputAreaHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.mSkbLayout)
                    + Environment.getInstance().getHeightForCandidates()
                    + Environment.getInstance().getGoldAreaHeight();
            final RelativePopupWindow popup = new RelativePopupWindow(pinyinIME, view, ViewGroup.LayoutParams.MATCH_PARENT, inputAreaHeight, false);
            window = popup;
            // Unlike showSettingGuide, this guide is shown without another visibility check, since
            // the early return already covered the hidden-window case.
            popup.showOnAnchor(pinyinIME.mSkbContainer, 4, 1);
            // Any tap dismisses the guide, marks it seen and only then notifies the listener.
            view.setOnClickListener(v -> {
                popup.dismiss();
                SPUtils.put(pinyinIME, "is_get_three_gold", true);
                if (getThreeGoldEvent != null) {
                    getThreeGoldEvent.onGetThreeGoldEvent();
                }
                CountUtil.doClick(9, 1291);
            });
            CountUtil.doShow(9, 1290);
        }
    }

    /**
     * Leads to the coins just taken, on the settings grid's coin tile, while the keyboard shows.
     */
    public void showLookGoldGuide(ILookGoldAmountEvent lookGoldAmountEvent) {
        // Nothing is drawn here. The listener gets true only when the window is non-null and
        // showing; a null window reports false.
        if (lookGoldAmountEvent != null) {
            lookGoldAmountEvent.onLookGoldAmountEvent(pinyinIME.getWindow() != null && pinyinIME.getWindow().isShowing());
        }
    }
}
