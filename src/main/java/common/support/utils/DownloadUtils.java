package common.support.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a zip with OkHttp into a folder and unzips it there.
 */
public class DownloadUtils {
    private static OkHttpClient client;

    /**
     * Downloads a zip file, then unpacks it into its own folder, with progress and outcome
     * reported through the listener. A single lazily created OkHttpClient is reused for every
     * call. onStart is called on the caller's thread before the request is queued. The other
     * callbacks run on OkHttp's background thread, so listeners that touch views must post to the
     * main thread themselves. Each download ends in exactly one of two calls: unZipSuccess with
     * the folder, or onFail.
     */
    public static void downloadFile(Context context, String url, final String folder, final String fileName, final DownloadUnZipListener listener) {
        // The client is built on the first call and kept in the static field, so later downloads
        // share its connection pool.
        if (client == null) {
            client = new OkHttpClient();
        }
        listener.onStart();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("DownloadUtils", "download failed: " + e.getMessage());
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the body in try-with-resources releases the connection on every path,
                // including the throw below for non-2xx codes. That throw sends HTTP errors into
                // the same onFail branch as I/O errors.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("http " + response.code());
                    }
                    File dir = new File(folder);
                    // mkdirs is not checked. If the folder cannot be made, the FileOutputStream
                    // below throws, which also ends in onFail.
                    dir.mkdirs();
                    File zip = new File(dir, fileName);
                    // contentLength is -1 when the server sends no length. The total > 0 check
                    // then skips progress reports rather than dividing by an unknown size.
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(zip)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Progress is a fraction from 0 to 1. For example, 4096 of 8192
                                // bytes gives 0.5.
                                listener.onProgress(done * 1f / total);
                            }
                        }
                    }
                    // Unpacking starts only after the output stream is closed, so the zip on disk
                    // is complete. The zip itself is left in the folder next to the extracted
                    // files.
                    unZip(zip, dir);
                    listener.unZipSuccess(folder);
                } catch (Exception e) {
                    Logger.e("DownloadUtils", "download failed: " + e.getMessage());
                    listener.onFail();
                }
            }
        });
    }

    /**
     * Extracts every entry of zip under dir, creating parent folders as needed and overwriting
     * existing files.
     */
    private static void unZip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // Each entry's canonical path must be dir itself or lie under dir plus a
                // separator. An entry such as "../x" resolves outside dir and aborts the whole
                // unzip with an IOException.
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    throw new IOException("invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry can come before any entry for its directory, so its parent folders
                // are created here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // in.read returns -1 at the end of the current entry, not the whole archive,
                    // so this loop copies exactly one entry.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /**
     * Callbacks for downloadFile. unZipSuccess receives the same folder string that was passed in.
     */
    public interface DownloadUnZipListener {
        void unZipSuccess(String unzipFolder);

        void onProgress(float progress);

        void onFail();

        void onStart();
    }
}
