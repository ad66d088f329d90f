/*
 * Carries one cloud prediction reply: its request counter and the Predict entries it holds.
 */
package com.lib.pinyincore.cloud;

import java.util.List;

public class CloudFetchData {
    public long requestCounter;
    public List<Predict> predict;

    public long getRequestCounter() {
        return requestCounter;
    }

    public List<Predict> getPredict() {
        return predict;
    }
}
