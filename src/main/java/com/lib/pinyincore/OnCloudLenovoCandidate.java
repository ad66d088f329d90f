/*
 * Callbacks for a cloud prediction request: result with counter, time-out, failure.
 */
package com.lib.pinyincore;

public interface OnCloudLenovoCandidate {
    void onReceiverCloudCandidateData(int requestCounter, String predict);

    void onReceiverCloudCandidateDataTimeOut();

    void onReceiverCloudCandidateDataFail();
}
