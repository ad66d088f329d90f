/*
 * Reply envelope whose data field holds one CityDictData.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

public class CityDictResponse extends BaseResponse {
    public CityDictData data;
}
