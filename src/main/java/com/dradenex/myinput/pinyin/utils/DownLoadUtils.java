package com.dradenex.myinput.pinyin.utils;

import android.content.Context;
import android.text.TextUtils;

import common.support.net.Urls;
import common.support.utils.DownloadUtils;
import common.support.utils.Logger;
import common.support.utils.NetworkUtil;

import java.io.File;

/**
 * Fetches an engine dictionary into its folder through DownloadUtils, which also unpacks it there
 * when it is a zip. isStart is true while a download runs.
 */
public class DownLoadUtils {
    public static volatile boolean isStart;

    public static void downloadFile(Context context, String url, String dir, String name, DownloadUnZipListener listener) {
        downloadFile(context, 0, false, url, dir, name, listener);
    }

    /**
     * @param retries  further tries after a failed one
     * @param wifiOnly fetch only on Wi-Fi
     */
    public static void downloadFile(Context context, int retries, boolean wifiOnly, String url, String dir, String name,
                                    DownloadUnZipListener listener) {
        if (TextUtils.isEmpty(url) || wifiOnly && !NetworkUtil.isWifi(context)) {
            return;
        }
        isStart = true;
        DownloadUtils.downloadFile(context, Urls.host(url), dir, name, new DownloadUtils.DownloadUnZipListener() {
            @Override
            public void unZipSuccess(String unzipFolder) {
                isStart = false;
                listener.unZipSuccess(new File(unzipFolder, name));
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFail() {
                isStart = false;
                Logger.e("DownLoadUtils", "failed: " + url);
                if (retries > 0) {
                    downloadFile(context, retries - 1, wifiOnly, url, dir, name, listener);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    public interface DownloadUnZipListener {
        void unZipSuccess(File dst);
    }
}
