/*
 * Two public int counters, named all and today, that both start at zero.
 */
package common.support.model.coin;

public class CoinBean {
    public int all;
    public int today;
}
