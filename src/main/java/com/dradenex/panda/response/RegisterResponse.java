/*
 * Registration reply type: base response fields plus a user record in data.
 */
package com.dradenex.panda.response;

import common.support.model.BaseResponse;
import common.support.model.account.UserModle;

public class RegisterResponse extends BaseResponse {
    public UserModle data;
}
