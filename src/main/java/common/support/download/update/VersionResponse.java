/*
 * Reply envelope from BaseResponse carrying one VersionData payload, read and set through its
 * getter and setter.
 */
package common.support.download.update;

import common.support.model.BaseResponse;

public class VersionResponse extends BaseResponse {
    private VersionData data;

    public VersionData getData() {
        return data;
    }

    public void setData(VersionData data) {
        this.data = data;
    }
}
