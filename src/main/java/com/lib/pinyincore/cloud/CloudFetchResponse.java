/*
 * Wraps the cloud prediction payload in one data field, null until assigned.
 */
package com.lib.pinyincore.cloud;

public class CloudFetchResponse {
    public CloudFetchData data;

    public CloudFetchData getData() {
        return data;
    }
}
