/*
 * Gathers configuration parameters into public fields that the existing comments group into
 * dictionary links, click and swipe rules, sharing text, withdrawal options, keyboard reward
 * settings and local image prediction. Apart from field initializers, the only logic is
 * isClearCoin, which turns a private int flag into a boolean.
 */
package common.support.model.config;

import common.support.model.UserTask;
import common.support.model.response.AppRecommend;
import common.support.model.response.LocalMsgContent;
import common.support.model.response.ScreenData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Because this class is Serializable, any nested object set on an instance must also be
 * serializable for the whole object to be written out. That includes the UserTask,
 * LocalMsgContent, AppRecommend, WithDrawAmounts and ScreenData values.
 */
public class ParameterConfig implements Serializable {
    public String qqGroupNum;
    public String qqGroupKey;
    //是否开启广点通请求
    public int gdtOpen;
    //字符串词库更新链接,服务器是否显示配置
    public String dictUrl;
    public String hotDictUrl;
    public String hotDictUrl2;
    /**
     * 附机词库 限制 输入法
     */
    public String banDictUrl;
    public String gkDictUrl;
    public String gkDictUrlV2;
    //专题事件ID
    public String emojiOpen;
    public String garbage;
    public String garbageBqUrl;
    public String garbageKeyboardUrl;
    //1:点击 2: 滑动 3: 点击与滑动
    public String effectiveRule;
    //连续点击/滑动几次才能进入字制
    public int effectiveClickCount;
    //连续点击/滑动,同一个广告位序号
    public int cornerCnt;
    //字制/配图在后台被杀多少秒后.重新进入字制
    public int adTime;
    //字制是否在状态栏显示入口 0隐藏 百度: 0, 搜狗: 1, 华为: 2
    public int twoStatus;
    //云预测间隔
    public long cloudPredictInterval = 200L;
    public List<UserTask> tabTasks;
    public String shareQQUrl;
    public String shareUrl;
    public String shareTitle;
    public String shareThumbnail;
    public String shareSummery;
    public List<LocalMsgContent> localMsg;
    public List<String> localMsgTime;
    public List<AppRecommend> appRecommendList;
    /**
     * Each entry is a WithDrawAmounts, which carries its own amount, rank, selection flag and APK
     * lists.
     */
    public List<WithDrawAmounts> withdrawAmounts;
    //当前 安卓渠道 配图是否显示
    public int bqTemplateShow;

    public String jumpUrl;
    /**
     * 字制 版本号
     */
    public int emojiVersion;
    public int cursorAssociationStatus;

    /**
     * 不显示提现 图文直接
     */
    public String noImageText;
    /**
     * 自动返回上一个键盘开关
     */
    public int thirtyCentStatus;
    /**
     * 提现规则弹窗文字
     */
    public String[] withdrawNotices;
    public ScreenData openScreen;
    /**
     * 提现开关 1开启,其他关闭
     */
    public int withDrawStatus;

    public int tiepianOpen;
    /**
     * Starts at 2 instead of 0, so an instance where this is never assigned still reads 2.
     * wordDoubleFixTime and tbkOpen also start at non-zero values, as does cloudPredictInterval at
     * 200.
     */
    public int wordDoubleTimes = 2;
    public int shortVideo;
    /**
     * 键盘事件id
     */
    public String keyboardEventId;
    /**
     * 签到领取金币事件id
     */
    public String signUpEventId;
    /**
     * 键盘设置相关事件id
     */
    public int keyboardSettingsEventId;
    /**
     * 键盘设置成功所得金币
     */
    public int keyboardSettingsEventCoin;
    /**
     * 键盘事件开关
     */
    public int keyboardTimeRewardStatus;
    /**
     * 键盘打开次数
     */
    public int keyboardTimeRewardOpenNum;
    /**
     * cpc的可跳过购物键盘
     */
    public int keyboardCanSkip;

    /**
     * 键盘时长获金币开关
     */
    public int keyboardRedPacketReceiveStatus;
    /**
     * 键盘红包 每天限制获取次数
     */
    public int keyboardRedPacketTimes;
    /**
     * 键盘时长获金币间隔
     */
    public int keyboardRedPacketReceiveInterval;
    /**
     * 键盘是否每日定时清空当前金币余额
     */
    private int clearCoin;
    /**
     * 云预测跳变
     */
    public int wordDoubleFixTime = 2;
    /**
     * 电商是否展示
     */
    public int tbkOpen = 1;
    /**
     * oss
     */
    public String ossAccessKeyId;
    public String ossAccessKeySecret;
    public String ossEndpoint;
    public String ossBucket;
    /**
     * 每人当日金币上限
     */
    public int dailyCoinLimit;
    /**
     * BigDecimal keeps the rate as an exact decimal, so a value such as 0.01 does not pick up the
     * rounding error a double would.
     */
    public BigDecimal coinExchangeRate;
    public int keyBoardDailyTimes;
    /**
     * 云预测多张图片单个是否显示
     */
    public int clouldAssociateShow;
    /**
     * 通玩平台为激活用户分配的金币数量
     */
    public int tongwanCoinReward;
    public int channelType;
    /**
     * 图片收藏开关是否打开
     */
    public int bqImageFavorMakeEnable;

    /**
     * 第二次打开键盘获取金币链接
     */
    public String timeRewardPageUrl;
    /**
     * 本地预测相关参数 1开启  0 关闭
     */
    public int bqPredictLocalImageEnable=1;
    /**
     * The default is the literal text 11-10. Nothing in this class splits or parses it, so any
     * reader of the field must handle that format itself.
     */
    public String bqPredictLocalImageShowIndex="11-10";
    /**
     * 用户的弹窗任务
     */
    public List<UserTask> popUp;
    public String emojiUrl;
    /**
     * 是否每日清空金币余额
     */
    public boolean isClearCoin(){
        // Only the exact value 1 gives true; 0, 2 or a negative number all give false. Since
        // clearCoin is private, this method is the only way to read it.
        return clearCoin == 1;
    }
}
