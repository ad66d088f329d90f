/*
 * Reply envelope whose data carries a single int coin amount.
 */
package common.support.model;

public class ConfirmOrDoubleCoinResponse extends BaseResponse {
    public ConfirmDoubleData data;

    public static class ConfirmDoubleData {
        public int coin;
    }
}
