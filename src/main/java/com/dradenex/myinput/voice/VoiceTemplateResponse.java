/*
 * Server response wrapper whose data field holds the list of voice templates.
 */
package com.dradenex.myinput.voice;

import common.support.model.BaseResponse;

import java.util.List;

public class VoiceTemplateResponse extends BaseResponse {

    public List<VoiceTemplateBean> data;

}
