package com.dradenex.myinput.pinyin.imcore;

import com.dradenex.myinput.pinyin.KeyBoardMode;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.dwsdk.InputCandidate;
import com.dradenex.myinput.pinyin.helper.InputEveryStatusMananger;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaCloudClientAgent;
import com.lib.pinyincore.PinyinCore;

import common.support.utils.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * IMCore的输入引擎接口管理类
 *
 */
public class IMCoreInputSdk {
    private static final String TAG = "IMCoreInputSdk";
    // 默认获取候选词个数
    public static final int PAGE_COUNT = 20;
    public static final int MAX_DISPLAY_CANDIDATE_COUNT = 100;
    public static final int MAX_DISPLAY_CANDIDATE_COUNT_MAX = 200;
    public static final int MORE_CANDIDATE_COUNT = 32;

    /**
     * volatile is needed for the double-checked lock below, so a thread that skips the lock never
     * sees a partly built instance.
     */
    private static volatile IMCoreInputSdk imcoreInputsdk;

    /**
     * Lazily creates the one shared instance. The second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static IMCoreInputSdk getInstance() {
        if (imcoreInputsdk == null) {
            synchronized (IMCoreInputSdk.class) {
                if (imcoreInputsdk == null) {
                    imcoreInputsdk = new IMCoreInputSdk();
                }
            }
        }
        return imcoreInputsdk;
    }

    /**
     * 初始化IMCore拼音引擎
     *
     * @param cloudAgent   词库的Java代理接口
     * @param keyboardType 键盘类型, 1为T9, 0为QWERTY
     * @param correctable  是否开启纠错
     * @param fuzzyMask    模糊音的位掩码, 0表示关闭模糊音
     * @return true表示初始化成功, false表示初始化失败
     */
    public boolean init(JavaCloudClientAgent cloudAgent, int keyboardType, boolean correctable, int fuzzyMask) {
        return IMCoreService.coreInit(cloudAgent, keyboardType, correctable, fuzzyMask);
    }

    /**
     * 初始化IMCore内置的Emoji引擎，初始化成功后，会生成一个Emoji候选词库
     *
     * @return > 0, 表示初始化成功
     * == 0, 表示Emoji已经初始化成功了,不需要多次初始化
     * -1, 表示初始化失败
     */
    public int emojiInit() {
        return IMCoreService.coreInitEmoji();
    }

    /**
     * 清空IMCore引擎的候选词内容
     */
    public void CoreClearContext() {
        IMCoreService.CoreClearContext();
    }

    /**
     * 初始化IMCore手写引擎
     *
     * @return true表示初始化成功, false表示初始化失败
     */
    public boolean initHot() {
        return IMCoreService.hotInit();
    }

    /**
     * 重置引擎内部状态, 主要是清空上屏, 候选词和拼音
     */
    public void reset() {
        IMCoreService.reset();
    }

    /**
     * 拼音9键的情况, 表示按下某一个按键的时候,
     * 输入引擎的候选处理
     *
     * @param keyCode 按键的键值
     * @param keyboardMode 键盘模式, KeyboardManager.getKeyBoardMode()的值
     * @return InputCandidate, 包含了候选列表信息及拼音列表信息
     */
    public InputCandidate handleKey(int keyCode, int keyboardMode, PinyinIME currentIme) {
        // commitString is set only when the engine allows a commit. Otherwise it keeps whatever
        // InputCandidate starts with.
        InputCandidate inputCandidate = new InputCandidate();
        // 如果引擎处于允许上屏的状态，则获取上屏内容
        if (IMCoreService.allowCommit()) {
            // 通过getCommitString方法获取上屏的内容
            inputCandidate.commitString = IMCoreService.getCommitString(InputEveryStatusMananger.getInstance().updatePreInputStr(currentIme, 1));
        }
        // Fetches 40 candidates from index 0, twice PAGE_COUNT. Start index 0 means dataList is
        // replaced, not appended to.
        updateCand(inputCandidate, keyboardMode, 0, 40);

        return inputCandidate;
    }

    /**
     * 按下某个拼音后,然后重新获取候选列表
     *
     * @param index 拼音选择的序号
     * @return InputCandidate, 包含了候选列表信息及拼音列表信息
     */
    public InputCandidate requestSyllable(int index) {
        // 拼音9键输入, 进入选择联想前缀阶段,调用该方法
        // 通过getSyllableString方法获取新的联想词前缀列表
        // index为聚焦的前缀标号
        // 选择新的联系词前缀
        IMCoreService.selectSyllable(index);
        InputCandidate inputCandidate = new InputCandidate();
        // The T9 keyboard mode is passed, so the syllable list is always refilled after a syllable
        // is chosen.
        updateCand(inputCandidate, KeyBoardMode.T9_KEYBOARD_MODE, 0, PAGE_COUNT);

        return inputCandidate;
    }

    /**
     * 手写,笔画,MINI26等输入情况, 点选候选词或者联想词的处理
     *
     * @param index       候选词索引
     * @param keyboardMode 键盘模式, KeyboardManager.getKeyBoardMode()的值
     * @param inputString 正常输入的字符串， 即preInputStr
     * @return InputCandidate, 包含了候选列表信息及拼音列表信息
     */
    public InputCandidate requestChooseStr(int index, int keyboardMode, String inputString) {
        // The candidate is selected before getCommitString and updateCand read the engine, so both
        // see the state after the selection.
        IMCoreService.selectCand(index);
        InputCandidate inputCandidate = new InputCandidate();
        inputCandidate.commitString = IMCoreService.getCommitString(inputString);
        updateCand(inputCandidate, keyboardMode, 0, 40);

        return inputCandidate;
    }

    /**
     * 点选候选词或者联想词的处理
     *
     * @param inputStr      正常输入的字符串
     * @param candidateIdex 候选词或者联想词的序号
     * @param keyboardMode  键盘模式, KeyboardManager.getKeyBoardMode()的值
     * @return InputCandidate, 包含了候选列表信息及拼音列表信息
     */
    public InputCandidate requestHWThinkStr(String inputStr, int candidateIdex, int keyboardMode) {
        // 选择候选列表中某个下标的候选词,
        IMCoreService.selectCand(candidateIdex);
        InputCandidate inputCandidate = new InputCandidate();
        // 通过getCommitString方法获取上屏的内容
        inputCandidate.commitString = IMCoreService.getCommitString(inputStr);
        updateCand(inputCandidate, keyboardMode, 0, 40);

        return inputCandidate;
    }

    /**
     * 英语输入的情况, 获取英语联想列表
     *
     * @param inputString 输入拼音的字符串
     * @return InputCandidate, 包含了候选列表信息及拼音列表信息
     */
    public InputCandidate requestThinkStr(String inputString) {
        // 使用coreThinks方法进行英语联想,只是设置内部的联想字符串
        IMCoreService.coreThinks(inputString);
        InputCandidate inputCandidate = new InputCandidate();
        // 只要设置联想成功,就有候选返回
        int candCount = IMCoreService.getCandCount();
        // Nothing is added when the count is 0 or the array is null. Only the first PAGE_COUNT
        // entries are taken, and composingString and syllableList are left untouched.
        if (candCount > 0) {
            // 向外提供候选列表查询的Java代理
            JavaCandidateData[] candidateArray = PinyinCore.CoreGetCandidateArray(0, PAGE_COUNT);
            if (candidateArray != null) {
                // 候选列表的数据类型是JavaCandidateData
                inputCandidate.dataList.addAll(Arrays.asList(candidateArray));
            }
        }

        return inputCandidate;
    }

    /**
     * 更新候选词或者联想词列表
     *
     * @param inputCandidate InputCandidate, 包含了候选列表信息及拼音列表信息
     * @param iStartIndex    候选词获取的起始位置,结合完整的候选列表
     * @param iGetSize       候选词的获取个数,从iStartIndex开始算起
     * @return 是否有候选列表返回
     */
    public boolean updateCand(InputCandidate inputCandidate, int keyboardMode, int iStartIndex, int iGetSize) {
        // 获取按下的9键预编辑内容
        // 获取编辑框中的拼音组合
        if (IMCoreService.hasKeyInput()) {
            inputCandidate.composingString = IMCoreService.getComposingString();
        } else {
            // Set to "" rather than left as it was, so a candidate reused without key input shows
            // no stale composing text.
            inputCandidate.composingString = "";
        }
        // 获取输入联想列表, 使用getCandCount获取候选个数量
        int candCount = IMCoreService.getCandCount();
        boolean hasData = false;
        if (candCount > 0) {
            // 使用CoreGetCandidateArray获取联想列表
            // CoreGetCandidateArray获取的候选词列表是从CoreGetCandidate
            // 中分片获取的，CoreGetCandidate返回String，
            // CoreGetCandidateArray返回String下标对应的JavaCandidateData
            // 索引提过点阵字或者字符串长度等信息
            JavaCandidateData[] candidateArray = PinyinCore.CoreGetCandidateArray(iStartIndex, iGetSize);
            if (candidateArray != null) {
                List<JavaCandidateData> tmp = Arrays.asList(candidateArray);
                int size = tmp.size();
                Logger.i("CadidateMore", "candidate list size:" + size);

                // A start above 0 is a later page, so it is appended after the entries already
                // held.
                if (iStartIndex > 0)
                    inputCandidate.dataList.addAll(tmp);
                else {
                    inputCandidate.dataList.clear();
                    inputCandidate.dataList.addAll(tmp);
                }
                if (size > 0)
                    hasData = true;
            } else {
                Logger.i("CadidateMore", "candidate list size:0");
            }
        } else {
            Logger.i("CadidateMore", "candidate list size:0");
        }
        // 如果是拼音输入的情况,还需要显示联想类型列表, 让输入引擎
        // 显示输入拼音的联想前缀, 使用getSyllableString
        if (keyboardMode == KeyBoardMode.T9_KEYBOARD_MODE) {
            String[] strs = IMCoreService.getSyllableString();
            if (strs != null) {
                inputCandidate.syllableList.addAll(Arrays.asList(strs));
            }
        }
        return hasData;
    }

    /**
     * 更新候选词或者联想词列表
     *
     * @param inputCandidate InputCandidate, 包含了候选列表信息及拼音列表信息
     * @param iStartIndex    候选词相对于首个单个汉字的位置
     * @param iGetSize       候选词的获取个数,从iStartIndex开始算起
     * @return 是否有候选列表返回
     */
    public boolean updateSingleWord(InputCandidate inputCandidate, int iStartIndex, int iGetSize) {
        // Reads relative to the engine's first single-word candidate. For example, iStartIndex 10
        // with a single-word index of 25 reads from 35. Results are always appended to
        // singleWordList.
        int candCount = IMCoreService.getCandCount();
        boolean hasData = false;
        // The check uses the total candidate count, not the number of single-word entries.
        if (candCount > 0) {
            // 使用CoreGetCandidateArray获取联想列表
            // CoreGetCandidateArray获取的候选词列表是从CoreGetCandidate
            // 中分片获取的，CoreGetCandidate返回String，
            // CoreGetCandidateArray返回String下标对应的JavaCandidateData
            // 索引提过点阵字或者字符串长度等信息
            JavaCandidateData[] candidateArray = PinyinCore.CoreGetCandidateArray(iStartIndex + IMCoreService.getSingleWordCandidateIndex(), iGetSize);
            if (candidateArray != null) {
                List<JavaCandidateData> tmp = Arrays.asList(candidateArray);
                int size = tmp.size();
                Logger.i("CadidateMore", "candidateSingleWord list size:" + size);
                inputCandidate.singleWordList.addAll(tmp);
                if (size > 0)
                    hasData = true;
            } else {
                Logger.i("CadidateMore", "candidateSingleWord list size:0");
            }
        } else {
            Logger.i("CadidateMore", "candidateSingleWord list size:0");
        }

        return hasData;
    }

    public void setCloudData(boolean cloudEnable, String imeName, String imeVersion, String server, String param) {
        IMCoreService.setCloudData(cloudEnable, imeName, imeVersion, server, param);
    }
}
