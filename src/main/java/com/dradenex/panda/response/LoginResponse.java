/*
 * Login reply: base response fields plus the user record stored on success.
 */
package com.dradenex.panda.response;

import common.support.model.BaseResponse;
import common.support.model.account.UserModle;

public class LoginResponse extends BaseResponse {
    public UserModle data;
}
