package com.dradenex.myinput.voice;

import java.util.List;

/**
 * Request callbacks; note that onFail takes the message first and the code second.
 */
public interface IRequestVoiceTemplate {
    /**
     * 请求接口成功
     * */
    void onSuccess(List<VoiceTemplateBean> voiceTemplateBeans);

    /**
     * 请求接口失败
     * @param code 失败错误Code
     * @param msg 失败错误信息
     * */
    void onFail(String msg,int code);
}
