/*
 * Reply envelope whose data is a list of bound third-party accounts.
 */
package common.support.model;

import java.util.List;

import common.support.model.response.LoginBindInfo;

public class BindListResponse extends BaseResponse {
    public List<LoginBindInfo> data;
}
