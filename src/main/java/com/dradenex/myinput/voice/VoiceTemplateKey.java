/*
 * Constants shared by the recording and effect code: a mode flag, integer effect codes from 0 to
 * 21, recorder settings and processing result codes. Effect_Type pairs each code with a display
 * label, and Effect_Type.getName(int) maps a code back to its label.
 */
package com.dradenex.myinput.voice;

public class VoiceTemplateKey {
    /**是否录音或者转变变声
     * 0，表示录音，1，表示转变变声*/
    public static final int VOICE_SPECK = 0;
    public static final int VOICE_CHANGE = 1;

    /**
     * Effect codes; Effect_Type refers to these by name, so each enum member follows any change
     * made here.
     */
    public static final int RAW = 0;//原音
    public static final int FEMALE = 1;//变女
    public static final int MALE = 2;//变男
    public static final int TOM       = 3;// 猫
    public static final int PAPI      = 4;
    public static final int EVIL      = 5;// 恶魔
    public static final int DEREVERB  = 6;// 混响
    public static final int ECHO      = 7;// 回声
    public static final int FLANGE    = 8;// 颤音
    public static final int ROBOT     = 9;// 机器人
    public static final int CHORUS    = 10;// 合唱
    public static final int LOWCUT    = 11;// 低切
    public static final int RESAMPLE  = 12;// 重采样
    public static final int PHASE     = 13;// 相位
    public static final int INTERVAL  = 14;// 间隔
    public static final int HIGHTONE  = 15;// 超高音
    public static final int SINGLETONE= 16;// 单声调
    public static final int TREMOLOTONE= 17;// 震音
    public static final int HARMONY    = 18;// 和声
    public static final int DISTIORTION    = 19;// 失真
    public static final int ACCOMPANY    = 20;// 背景
    public static final int ADJUST    = 21;// 微调
    public static final String AUDIO_RECORDER_FILE_EXT_WAV = ".wav";
    /**
     * 16 bits is 2 bytes per sample, so one second at 44100 Hz is 88200 bytes per channel, and at
     * 8000 Hz it is 16000.
     */
    public static final int RECORDER_BPP = 16;
    public static final int RECORDER_SAMPLE_RATE_LOW = 8000;
    public static final int RECORDER_SAMPLE_RATE_HIGH = 44100;
    public static final int PROCESS_OK = 0;
    public static final int PROCESS_ERROR = -1;
    public static final int BUFFER_BYTES_ELEMENTS = 4096; // for the buffer size

    public static enum Effect_Type {
        RAW("",VoiceTemplateKey.RAW),//原音
        FEMALE("男变女",  VoiceTemplateKey.FEMALE),//变女
        MALE("女变男",    VoiceTemplateKey.MALE),//变男
        TOM("TOM猫",      VoiceTemplateKey.TOM),// 猫
        PAPI("PAPI酱",    VoiceTemplateKey.PAPI),
        EVIL("恶魔",      VoiceTemplateKey.EVIL),// 恶魔
        DEREVERB("混响",  VoiceTemplateKey.DEREVERB),// 混响
        ECHO("回声",      VoiceTemplateKey.ECHO),// 回声
        FLANGE("颤音",    VoiceTemplateKey.FLANGE),// 颤音
        ROBOT("机器人",   VoiceTemplateKey.ROBOT),// 机器人
        CHORUS("合唱",    VoiceTemplateKey.CHORUS),// 合唱
        LOWCUT("低切",   VoiceTemplateKey.LOWCUT),// 低切
        RESAMPLE("重采样",  VoiceTemplateKey.RESAMPLE),// 重采样
        PHASE("相位",     VoiceTemplateKey.PHASE),// 相位
        INTERVAL("间隙",  VoiceTemplateKey.INTERVAL),// 间隙
        HIGHTONE("超高音",  VoiceTemplateKey.HIGHTONE),// 超高音
        SINGLETONE("单声调",VoiceTemplateKey.SINGLETONE),// 单声调
        TREMOLOTONE("震音", VoiceTemplateKey.TREMOLOTONE),// 震音
        HARMONY("和声", VoiceTemplateKey.HARMONY),// 和声
        DISTIORTION("失真", VoiceTemplateKey.DISTIORTION),// 失真
        ACCOMPANY("背景", VoiceTemplateKey.ACCOMPANY),// 背景
        ADJUST("微调", VoiceTemplateKey.ADJUST),//微调
        ;

        private int index;
        private String name;

        private Effect_Type(String name,int id){
            this.name = name;
            this.index = id;
        }
        /**
         * A linear scan over all 22 constants, comparing the stored index. getName(7) returns
         * ECHO's label, and an unknown code such as 99 returns null.
         */
        public static String getName(int index){
            for(Effect_Type e: Effect_Type.values()){
                if(e.getIndex() == index){
                    return e.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Enum constants are single shared instances, so setName and setIndex change the label or
         * code seen by every caller, including later getName(int) lookups.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    };
}
