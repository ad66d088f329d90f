/*
 * Role name reply type: base response fields plus server info in data.
 */
package com.dradenex.panda.response;

import com.dradenex.panda.bean.ServerInfoModel;

import common.support.model.BaseResponse;

public class RolenameResponse extends BaseResponse {

    private ServerInfoModel data;

}
