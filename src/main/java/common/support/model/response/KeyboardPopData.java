/*
 * Reply envelope whose data is a list of KeyboardPopConfig, each with an activeCode and its own
 * KeyboardPopBean list.
 */
package common.support.model.response;

import java.util.List;

import common.support.model.BaseResponse;
import common.support.model.KeyboardPopConfig;

public class KeyboardPopData extends BaseResponse {
    private List<KeyboardPopConfig> data;

    public List<KeyboardPopConfig> getData() {
        return data;
    }

    public void setData(List<KeyboardPopConfig> data) {
        this.data = data;
    }
}
