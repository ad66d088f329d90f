/*
 * Reply envelope whose data is one PackageReceiveBean, null until set.
 */
package common.support.model.redpackage;

import common.support.model.BaseResponse;

public class PackageReceiveResponse extends BaseResponse {
    public PackageReceiveBean data;
}
