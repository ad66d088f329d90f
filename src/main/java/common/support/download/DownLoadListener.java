/*
 * Callbacks for a download and its later install: start, progress, finished file, install start
 * and install success.
 */
package common.support.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public interface DownLoadListener {
    void onStart();

    void onProgress(Progress progress);

    void onSuccess(File file);

    void installStart();

    void installSuccess();
}
