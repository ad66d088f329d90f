/*
 * Forwards an OkDownload task's start, progress, error and finish callbacks to the given listener
 * and ignores removal.
 */
package common.support.download.update;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

import common.support.utils.Logger;

/**
 * Hands an OkDownload task's events on to an OnGetNetDataListener.
 */
public class DesListener extends DownloadListener {
    /**
     * Called without a null check in each callback, so it must be non-null.
     */
    private final OnGetNetDataListener listener;

    public DesListener(String tag, Context context, OnGetNetDataListener listener) {
        // The tag identifies this listener to the download library.
        super(tag);
        this.listener = listener;
    }

    @Override
    public void onStart(Progress progress) {
        listener.onStart(progress);
    }

    @Override
    public void onProgress(Progress progress) {
        listener.onProgress(progress);
    }

    @Override
    public void onError(Progress progress) {
        // Logs the exception held in progress before passing the failure on.
        Logger.e("DesListener", "download failed: " + progress.exception);
        listener.onError(progress);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        // Only the finished file is passed on; the final progress is dropped.
        listener.onSuccess(file);
    }

    @Override
    public void onRemove(Progress progress) {
    }

    public interface OnGetNetDataListener {
        void onStart(Progress progress);

        void onSuccess(File file);

        void onProgress(Progress progress);

        void onError(Progress progress);
    }
}
