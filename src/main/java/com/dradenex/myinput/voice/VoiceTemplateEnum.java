/*
 * Groups the string keys for voice effect templates. With SOURCE retention the compiler drops the
 * annotation itself, but its strings remain usable as compile-time constants from Java code.
 */
package com.dradenex.myinput.voice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VoiceTemplateEnum {
    /**
     * 女变男
     */
    String WOMEN_TO_MAN_VOICE = "women_to_man";
    /**
     * 男变女
     */
    String MAN_TO_WOMEN_VOICE = "man_to_women";
    String CHAN_YIN_VOICE = "chan_yin";
    /**
     * 合唱
     */
    String HE_CHANG_VOICE = "he_chang";
    /**
     * 和声
     */
    String HE_SHENG_VOICE = "he_sheng";
    String HUI_SHENG_VOICE = "hui_sheng";
    /**
     * 超高音
     */
    String SUPER_HIGH_VOICE = "chao_gao_yin";

    String PAPAI_JIANG_VOICE = "papai_jiang";
    /**
     * 恶魔
     */
    String E_MO_VOICE = "e_mo";
    /**
     * 机器人
     */
    String JI_QI_REN_VOICE = "ji_qo_ren";
    /**
     * ＴＯＭ猫
     */
    String TOM_CAT_VOICE = "tom_cat";
    /**
     * 混响
     */
    String HUN_XIANG_VOICE = "hun_xiang";
}
