/*
 * Callback for a tap on a voice template, receiving that template's bean.
 */
package com.dradenex.myinput.voice;

/**
 * 模板点击
 * */
public interface VoiceTemplateItemClick {
    void onItemClick(VoiceTemplateBean voiceTemplateBean);
}
