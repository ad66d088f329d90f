/*
 * Adds nothing to BaseResponse, so only code, message and status exist.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

public class BindAccountResponse extends BaseResponse {
}
