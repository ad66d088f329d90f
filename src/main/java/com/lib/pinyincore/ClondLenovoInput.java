/*
 * Reply wrapper whose data carries a request counter and prediction.
 */
package com.lib.pinyincore;

public class ClondLenovoInput {
    public Data data;

    public static class Data {
        public int requestCounter;
        public String predict;
    }
}
