/*
 * Reply envelope carrying one KeyboardTask as data, through getter and setter.
 */
package common.support.model;

public class KeyboardTaskResponse extends BaseResponse {
    private KeyboardTask data;

    public KeyboardTask getData() {
        return data;
    }

    public void setData(KeyboardTask data) {
        this.data = data;
    }
}
