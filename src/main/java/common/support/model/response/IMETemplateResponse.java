/*
 * Reply envelope whose data holds one IMETemplateData payload.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

public class IMETemplateResponse extends BaseResponse {
    public IMETemplateData data;
}
