/*
 * Reply envelope whose data carries a single ticket string.
 */
package common.support.model;

public class AddCoinResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String ticket;
    }
}
