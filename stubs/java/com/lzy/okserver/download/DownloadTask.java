// Stand-in for OkServer (com.lzy.okserver), not served: downloads through OkGo's OkHttp client.
package com.lzy.okserver.download;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Writes the body of its request to folder/fileName, three tasks at a time, higher priority first. */
public class DownloadTask implements Runnable, Comparable<DownloadTask> {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public final Progress progress = new Progress();
    private final Request<File, ? extends Request> request;
    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    private int priority;
    private volatile boolean removed;

    private interface Event {
        void tell(DownloadListener listener);
    }

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress.tag = tag;
        this.request = request;
    }

    public DownloadTask priority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    // Tasks live in memory only, so there is nothing to store.
    public DownloadTask save() {
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public synchronized void start() {
        if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) {
            progress.status = Progress.WAITING;
            removed = false;
            EXECUTOR.execute(this);
        }
    }

    /** Stops the download, forgets the task and, if asked, deletes its file. */
    public void remove(boolean deleteFile) {
        removed = true;
        Map<String, DownloadTask> tasks = OkDownload.getInstance().getTaskMap();
        if (tasks.get(progress.tag) == this) {
            tasks.remove(progress.tag);
        }
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        post(listener -> listener.onRemove(progress));
    }

    @Override
    public int compareTo(DownloadTask other) {
        return Integer.compare(other.priority, priority);
    }

    @Override
    public void run() {
        if (removed) {
            return;
        }
        progress.status = Progress.LOADING;
        // Each run starts again from byte zero and overwrites the file, whereas OkServer resumes a
        // partial download with a Range request.
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.exception = null;
        post(listener -> listener.onStart(progress));
        try (okhttp3.Response response = request.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            String name = progress.fileName;
            // Without a set fileName, the name comes only from the last URL path segment, whereas
            // OkServer also reads it from the Content-Disposition header.
            if (name == null) {
                List<String> segments = response.request().url().pathSegments();
                name = segments.get(segments.size() - 1);
            }
            File folder = new File(OkDownload.getInstance().getFolder());
            folder.mkdirs();
            File file = new File(folder, name);
            progress.filePath = file.getPath();
            progress.totalSize = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long lastPost = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (removed) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastPost >= 300) {
                        lastPost = now;
                        post(listener -> listener.onProgress(progress));
                    }
                }
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            post(listener -> {
                listener.onProgress(progress);
                listener.onFinish(file, progress);
            });
        } catch (Exception e) {
            if (!removed) {
                progress.status = Progress.ERROR;
                progress.exception = e;
                post(listener -> listener.onError(progress));
            }
        }
    }

    private void post(Event event) {
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener listener : listeners.values()) {
                event.tell(listener);
            }
        });
    }
}
