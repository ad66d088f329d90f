/*
 * Turns coin counts into cash and back using coinExchangeRate from ConfigUtils.getConfig(), drives
 * the coin reward requests through CQRequestTool, and keeps reward counters and flags in
 * preferences through SPUtils. The reward flow is two requests in order. addCoin sends an eventId
 * and yields a ticket; ConfirmCoin or DoubleCoin then sends that ticket back, and getHongbaoJinBi
 * chains addCoin into ConfirmCoin. Replies arrive as Object and are cast to the model class that
 * was handed to CQRequestTool, and outcomes reach callers through the listener interfaces declared
 * at the end of the class. Most preference accessors use BaseApp.getContext(); the
 * "count_get_gold" pair and isClearOp use the context they are given.
 */
package common.support.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.AddCoinResponse;
import common.support.model.CardData;
import common.support.model.CollectAdData;
import common.support.model.CollectAdResponse;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.config.GoldBoxConfig;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;

public class CoinHelper {

    public static final String COIN_GET_THREE_KEY = "COIN_GET_THREE_KEY";
    public static final String COIN_DOUBLE_KEY = "COIN_DOUBLE_KEY";

    /**
     * Preference keys read and written by the receive-count and gold-box methods below. Renaming
     * one means values already stored under the old name are no longer found.
     */
    public static final String GOLD_RECEIVE_COUNT = "GOLD_RECEIVE_COUNT";
    public static final String GOLD_BOX_COUNT = "GOLD_BOX_COUNT";
    /**
     * Unlike the upper-case keys above, this key is lower case. getGoldBoxStatus returns "000"
     * when nothing has been stored under it.
     */
    public static final String GOLD_BOX_STATUS = "gold_box_status";


    /**
     * 金币兑换现金
     *
     * @param coinCount
     * @return 金币转现后的现金数 精确到2位小数点
     */
    public static double coinConvertToMoney(int coinCount) {
        // The result starts at 0 and stays 0 when no config is loaded.
        double exchangeMoney = 0d;
        try {
            ParameterConfig parameterConfig = ConfigUtils.getConfig();
            if (parameterConfig != null) {
                // The product is truncated, not rounded, to two decimals. For example, 12345 coins
                // at a rate of 0.0001 gives 1.2345, which becomes 1.23, and 99 coins at that rate
                // gives 0.0099, which becomes 0.00.
                exchangeMoney = BigDecimal.valueOf(coinCount).multiply(parameterConfig.coinExchangeRate).setScale(2,
                        RoundingMode.DOWN).
                        doubleValue();
            }
        } catch (Exception e) {
            // Any exception, such as a null coinExchangeRate making multiply throw, is reported as
            // 0 cash rather than passed to the caller.
            exchangeMoney = 0;
        }
        return exchangeMoney;
    }

    /**
     * The long overload does the same truncating two-decimal conversion, so counts beyond int
     * range convert without overflow. It also returns 0 on a missing config or any exception.
     */
    public static double coinConvertToMoney(long coinCount) {
        try {
            ParameterConfig parameterConfig = ConfigUtils.getConfig();
            if (parameterConfig != null) {
                return BigDecimal.valueOf(coinCount).multiply(parameterConfig.coinExchangeRate).setScale(2,
                        RoundingMode.DOWN).doubleValue();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * @param money 现金金额
     * @return 兑换金币数
     */
    public static double moneyConvertToCoin(double money) {
        // Cash is divided by coinExchangeRate, so 1.23 at 0.0001 gives 12300. Nothing is caught
        // here: a zero rate throws ArithmeticException from BigDecimal.divide. A quotient with no
        // exact decimal form (such as 1 / 0.3) is rounded to 16 significant digits.
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        if (parameterConfig != null) {
            BigDecimal numerator = BigDecimal.valueOf(money);
            BigDecimal denominator = parameterConfig.coinExchangeRate;
            // A missing rate gives 0, the same value as a missing config, instead of an exception.
            if (denominator != null){
                return numerator.divide(denominator, MathContext.DECIMAL64).doubleValue();
            }
        }
        return 0;
    }

    /**
     * 增加金币
     *
     * @param context         context
     * @param eventId         增加金币的事件id
     * @param addCoinListener 获取到 ticket 后的回调
     */
    public static void addCoin(@NonNull Context context, @NonNull final String eventId, @NonNull final AddCoinListener
            addCoinListener) {
        // eventId is put into the request params and the reply is cast to AddCoinResponse,
        // matching the class passed in this call.
        CQRequestTool.addCoin(context, AddCoinResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("eventId", eventId);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                // When the reply object is null, neither listener method is called, so the caller
                // gets no callback at all for that request.
                if (o != null) {
                    AddCoinResponse addCoinResponse = (AddCoinResponse) o;
                    // When the reply has no data part, the listener still receives a ticket, but
                    // it is the empty string, and callers such as getHongbaoJinBi pass it on
                    // unchanged.
                    if (addCoinListener != null && addCoinResponse.data != null) {
                        addCoinListener.onGetTicket(addCoinResponse.data.ticket);
                    } else {
                        addCoinListener.onGetTicket("");
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                addCoinListener.onGetError(errorCode, msg);
            }
        });

    }

    /**
     * 确认增加金币
     *
     * @param confirmCoinListener 确认金币的回调
     */
    public static void ConfirmCoin(@NonNull Context context, @NonNull final String ticket, @NonNull final
    ConfirmCoinListener confirmCoinListener) {
        // The ticket from addCoin is sent under "ticket". The reply is cast to
        // ConfirmOrDoubleCoinResponse, the same type DoubleCoin uses.
        CQRequestTool.confirmCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("ticket", ticket);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    ConfirmOrDoubleCoinResponse coinResponse = (ConfirmOrDoubleCoinResponse) o;
                    // A reply without data is reported through onGetConfirmCoin(null), not through
                    // onGetError, so listeners must handle a null result on success.
                    if (confirmCoinListener != null && coinResponse.data != null) {
                        confirmCoinListener.onGetConfirmCoin(coinResponse.data);
                    } else {
                        confirmCoinListener.onGetConfirmCoin(null);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                confirmCoinListener.onGetError(errorCode, msg);
            }
        });
    }

    /**
     * 点击翻倍金币
     *
     * @param doubleCoinListener 翻倍金币的回调
     */
    public static void DoubleCoin(@NonNull Context context, @NonNull final String ticket, @NonNull final
    DoubleCoinListener doubleCoinListener) {

        // Same shape as ConfirmCoin, but the request goes to the double endpoint. The ticket is
        // sent under the same "ticket" key.
        CQRequestTool.doubleCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("ticket", ticket);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    ConfirmOrDoubleCoinResponse coinResponse = (ConfirmOrDoubleCoinResponse) o;
                    // As in ConfirmCoin, a reply without data reaches onGetDoubleCoin as null
                    // rather than as an error.
                    if (doubleCoinListener != null && coinResponse.data != null) {
                        doubleCoinListener.onGetDoubleCoin(coinResponse.data);
                    } else {
                        doubleCoinListener.onGetDoubleCoin(null);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                doubleCoinListener.onGetError(errorCode, msg);
            }
        });

    }

    /**
     * 签到翻倍金币
     *
     * @param doubleCoinListener 翻倍金币的回调
     */
    public static void signDoubleCoin(@NonNull Context context, @NonNull final DoubleCoinListener doubleCoinListener) {
        // The GET listener's onParams returns the params unchanged, so this request carries no
        // parameters of its own.
        CQRequestTool.signDoubleCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    ConfirmOrDoubleCoinResponse coinResponse = (ConfirmOrDoubleCoinResponse) o;
                    if (doubleCoinListener != null && coinResponse.data != null) {
                        doubleCoinListener.onGetDoubleCoin(coinResponse.data);
                    } else {
                        doubleCoinListener.onGetDoubleCoin(null);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                doubleCoinListener.onGetError(errorCode, msg);
            }
        });
    }

    /**
     * 按任务码领取金币
     *
     * @param context             content
     * @param taskCode            任务码
     * @param confirmCoinListener 确认金币的回调
     */
    public static void getTaskAddCoin(@NonNull Context context, @NonNull final String taskCode, @NonNull final
    ConfirmCoinListener confirmCoinListener) {

        // The task is identified by the "code" parameter, and the outcome is reported through
        // ConfirmCoinListener, just as a confirmed ticket is.
        CQRequestTool.taskAddCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("code", taskCode);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                // Unlike addCoin, every success path here calls the listener. A null reply and a
                // reply without data both arrive as onGetConfirmCoin(null).
                if (o != null) {
                    ConfirmOrDoubleCoinResponse coinResponse = (ConfirmOrDoubleCoinResponse) o;
                    if (coinResponse != null) {
                        confirmCoinListener.onGetConfirmCoin(coinResponse.data);
                    } else {
                        confirmCoinListener.onGetConfirmCoin(null);
                    }
                } else {
                    confirmCoinListener.onGetConfirmCoin(null);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                confirmCoinListener.onGetError(errorCode, msg);
            }
        });
    }

    /**
     * 上报广告事件
     *
     * @param context
     * @param collectAd
     */
    public static void collectAd(@NonNull Context context, CollectAdData collectAd) {
        CQRequestTool.getCollectAd(context, CollectAdResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public
            HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // All four fields are read from collectAd when the params are built, so collectAd
                // must be non-null by then or onParams throws.
                params.put("action", collectAd.action);
                params.put("channel", collectAd.channel);
                params.put("adType", collectAd.adType);
                params.put("eventId", collectAd.eventId);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                Logger.d("CollectAd", "onSuccess");
                CollectAdResponse collectAdResponse = (CollectAdResponse) o;
                if (collectAdResponse != null) {
                    collectAdResponse.getData();
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                Logger.d("CollectAd", "onFail");
            }
        });
    }

    /**
     * Here the caller's own listener supplies the params and receives the CollectAdResponse,
     * instead of the logging-only listener collectAd uses.
     */
    public static void collectAdWithResponse(Context context, NetUtils.OnPostNetDataListener onPostListener) {
        CQRequestTool.getCollectAd(context, CollectAdResponse.class, onPostListener);
    }

    /**
     * eventid控制增加金币数
     *
     * @param context
     * @param eventId              eventid控制增加金币数
     * @param onGetHongBaoListener
     */
    public static void getHongbaoJinBi(@NonNull final Context context, @NonNull String eventId, final OnGetHongBaoListener
            onGetHongBaoListener) {


        // The ticket from addCoin, including the empty string given when the reply lacked data, is
        // passed straight to ConfirmCoin.
        addCoin(context, eventId, new AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                ConfirmCoin(context, ticket, new ConfirmCoinListener() {
                    @Override
                    public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData) {
                        // Success is reported whether or not confirmDoubleData is null, and no
                        // coin amount is passed on. Errors from either step reach onFailed, and a
                        // null listener silences both.
                        if (onGetHongBaoListener != null)
                            onGetHongBaoListener.onSuccess();
                    }

                    @Override
                    public void onGetError(int errorCode, String msg) {
                        if (onGetHongBaoListener != null)
                            onGetHongBaoListener.onFailed(errorCode, msg);
                    }
                });

            }

            @Override
            public void onGetError(int errorCode, String msg) {
                if (onGetHongBaoListener != null)
                    onGetHongBaoListener.onFailed(errorCode, msg);
            }
        });

    }

    /**
     * @return 获得云端{@link ConfigUtils#getConfig}下发的默认的翻倍倍数
     */

    public static int getDefaultDoubleCount() {
        // 2 is returned only when no config is loaded. A loaded config always wins, so a
        // wordDoubleFixTime of 0 returns 0.
        int defaultCount = 2;
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null) {
            return config.wordDoubleFixTime;
        }

        return defaultCount;
    }
    /**
     * 记录领取的次数
     *
     * @param count
     */
    public static void saveReceiveGoldCount(int count) {
        SPUtils.put(BaseApp.getContext(), GOLD_RECEIVE_COUNT, count);
    }

    /**
     * 记录金币宝箱状态
     *
     * @param status
     */
    public static void saveGoldBoxStatus(String status) {
        SPUtils.put(BaseApp.getContext(), GOLD_BOX_STATUS, status);
    }

    public static String getGoldBoxStatus() {
        // Returns "000" when no status has been saved. The cast assumes only Strings are stored
        // under this key, as saveGoldBoxStatus does.
        return (String) SPUtils.get(BaseApp.getContext(), GOLD_BOX_STATUS, "000");
    }

    public static void addGoldCount() {
        // Reads through getReceiveGoldCount, so an unset count starts from the configured cnt. For
        // example, stored 0 with a cnt of "3" saves 4.
        int existCount = getReceiveGoldCount();
        saveReceiveGoldCount(++existCount);

    }


    /**
     * 领取的次数，未记录时取宝箱配置中的次数
     *
     * @return
     */
    public static int getReceiveGoldCount() {
        int receiveCount = (int) SPUtils.get(BaseApp.getContext(), GOLD_RECEIVE_COUNT, 0);
        // A stored 0 cannot be told apart from "never saved", so both fall back to the gold-box
        // config's cnt parsed with StringUtils.parseInt. Without a config the result stays 0.
        if (receiveCount == 0) {
            GoldBoxConfig goldBoxConfig = ConfigUtils.getGoldBoxConfig();
            if (goldBoxConfig != null) {
                receiveCount = StringUtils.parseInt(goldBoxConfig.getCnt());
                return receiveCount;
            }
        }

        return receiveCount;
    }

    public static int getGoldBoxCount() {
       // This box count is kept separately from GOLD_RECEIVE_COUNT and has no config fallback: an
       // unset value reads as 0.
       return (int) SPUtils.get(BaseApp.getContext(), GOLD_BOX_COUNT, 0);
    }

    public static void saveGoldBoxCount(int count) {
        SPUtils.put(BaseApp.getContext(), GOLD_BOX_COUNT, count);
    }


    /**
     * 领取金币的次数统计
     *
     * @param count
     */
    public static void setCoinDaZiCount(@NonNull Context context, int count) {
        // Stored under the literal key "count_get_gold" in the given context's preferences.
        // getCoinDaZiCount must use the same literal to read it back.
        SPUtils.put(context, "count_get_gold", count);
    }

    /**
     * 领取金币的次数统计
     */
    public static int getCoinDaZiCount(@NonNull Context context) {
        return (int) SPUtils.get(context, "count_get_gold", 0);
    }


    /**
     * 获得是否为第一次领取金币
     *
     * @return
     */
    public static long getReceiverCoinCount() {
        // The default is passed as a long so the cast to long holds. Storing an int under this key
        // would make the cast fail, and setReceiverCoinCount only takes a long.
        return (long) SPUtils.get(BaseApp.getContext(), "is_first_get_coin", (long) 0);
    }

    public static void setReceiverCoinCount(long count) {
        SPUtils.put(BaseApp.getContext(), "is_first_get_coin", count);
    }


    /**
     * 判断双倍金币是否能领取
     */
    public static boolean isClearOp(Context context) {
        // The stamp defaults to 1000L, a moment in 1970. On the first call that stamp does not
        // count as today, so the flag reset below runs.
        boolean isUpgradeClearTime = TimeUtils.isToDay((Long) SPUtils.get(context, "GOLD_DOUBLE_CLEAR_TIME_FLAG", 1000L));
        boolean isClearTime = TimeUtils.isDateAfter("02:00:00");
        // When the stored stamp is not today, the claimed flag is set back to false and the stamp
        // moves to now. This method only ever writes false to the flag.
        if (!isUpgradeClearTime) {
            SPUtils.put(context, "GOLD_DOUBLE_CLEAR_FLAG", false);
            SPUtils.put(context, "GOLD_DOUBLE_CLEAR_TIME_FLAG", System.currentTimeMillis());
        }
        boolean isGet = (boolean) SPUtils.get(context, "GOLD_DOUBLE_CLEAR_FLAG", false);
        // Returns true only when the flag is false and the 02:00:00 check passes. Either condition
        // failing returns false.
        if (!isGet && isClearTime) {
            return true;
        }
        return false;
    }

    /**
     * 点击领取金币之后的回调
     */
    public interface AddCoinCheckSpeedCardListener {

        /**
         * activityCardTicket is annotated as nullable, so implementations must accept a missing
         * card.
         */
        void onSuccess(String ticket, @Nullable CardData activityCardTicket);

        void onGetError(int errorCode, String msg);

    }

    /**
     * 点击领取金币之后的回调
     */
    public interface AddCoinListener {

        /**
         * The ticket is the empty string when the add reply lacked data.
         */
        void onGetTicket(String ticket);

        void onGetError(int errorCode, String msg);
    }

    /**
     * 确认金币的回调
     */
    public interface ConfirmCoinListener {
        /**
         * confirmDoubleData is null when the reply had no data, including replies from
         * getTaskAddCoin.
         */
        void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData);

        void onGetError(int errorCode, String msg);

    }


    /**
     * 翻倍金币的回调
     */
    public interface DoubleCoinListener {
        /**
         * confirmDoubleData is null when the double reply had no data, even though the request
         * succeeded.
         */
        void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData);

        void onGetError(int errorCode, String msg);

    }


    public interface OnGetHongBaoListener {
        /**
         * Carries no coin data. Callers that need the amount have to use addCoin and ConfirmCoin
         * directly.
         */
        void onSuccess();

        void onFailed(int code, String msg);
    }

}
