/*
 * Reply envelope whose data holds one LoginData, null until set.
 */
package common.support.model.response;

import common.support.model.BaseResponse;
import common.support.model.LoginData;

public class LoginResponse extends BaseResponse {
    public LoginData data;
}
