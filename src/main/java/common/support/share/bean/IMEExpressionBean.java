/*
 * Reply envelope whose data is a list of IMEExpressionData items.
 */
package common.support.share.bean;

import java.util.List;

import common.support.model.BaseResponse;

public class IMEExpressionBean extends BaseResponse {
    public List<IMEExpressionData> data;
}
