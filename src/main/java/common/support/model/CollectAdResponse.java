/*
 * Reply envelope with an untyped data payload that callers must cast.
 */
package common.support.model;

public class CollectAdResponse extends BaseResponse {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
