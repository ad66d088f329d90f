/*
 * Callback that receives the template selected by default once template data loads.
 */
package com.dradenex.myinput.voice;

public interface ObtainVoiceListener {
    void onDataSetChanged(VoiceTemplateBean itemBean);
}
