/*
 * Composes an expression image. The source is read and decoded, TxtDrawUtils draws the text and
 * any watermark on a mutable copy, and the result goes to dstPath. GIF output is written through
 * GifWriter and JPEG output through Bitmap.compress. Only the GIF method runs on a pool thread and
 * reports to a listener on the main thread; the other two run on the caller's thread and return
 * their success. Each make call overwrites the file at dstPath.
 */
package common.support.tools.giftools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import common.support.expression.ExpressionMakeProviderListener;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

/**
 * Draws the user's text into an expression image (src) and writes the result to dst: GIFs frame
 * by frame, still images as JPEG, the text-only item as a one-frame GIF.
 */
public class BitmapMaker {
    /**
     * Side length in px for the text-only image when the data gives no positive width or height.
     */
    private static final int DEFAULT_SIZE = 240;
    private final String srcPath;
    private final String dstPath;

    public BitmapMaker(Context context, String srcPath, String dstPath, String thumbPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    /** Works on a pool thread; the listener hears on the main thread with the path of the GIF. */
    public void makeAddTextGifBitmap(final String text, final float fontSize, final IMEExpressionData data, final ExpressionMakeProviderListener listener) {
        // The whole decode and encode runs on a pool thread, and the outcome is posted back to the
        // main looper so the listener can touch views.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = addTextToGif(text, fontSize, data);
                } catch (Exception e) {
                    Logger.e("BitmapMaker", "gif failed: " + e);
                }
                // Copied into a final local so the posted Runnable can read it; any exception
                // counts as failure.
                final boolean success = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onComposeSuccess(dstPath);
                        } else {
                            listener.onComposeFail();
                        }
                    }
                });
            }
        });
    }

    public boolean makeStaticBitmapToGif(String text, float fontSize, IMEExpressionData data) throws IOException {
        // A parsed width or height of 0 or less falls back to 240, so parsed values of 300 and 0
        // give a 300 x 240 image.
        int width = StringUtils.parseInt(data.width);
        int height = StringUtils.parseInt(data.height);
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : DEFAULT_SIZE, height > 0 ? height : DEFAULT_SIZE, Bitmap.Config.ARGB_8888);
        // A new bitmap starts fully transparent, and GifWriter would write such pixels as
        // transparent, hence the white fill.
        bitmap.eraseColor(Color.WHITE);
        drawText(bitmap, text, fontSize, data);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dstPath))) {
            GifWriter writer = new GifWriter(out);
            // A single frame with delay 0.
            writer.addFrame(bitmap, 0);
            writer.finish();
        }
        return true;
    }

    public boolean makeAddTextStaticBitmap(String text, float fontSize, IMEExpressionData data) throws IOException {
        // A missing or undecodable source returns false before dstPath is opened.
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null) {
            return false;
        }
        // Decoded bitmaps may be immutable; the Canvas draws on this mutable ARGB_8888 copy.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        drawText(bitmap, text, fontSize, data);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dstPath))) {
            // JPEG at quality 90 drops any alpha. The result is compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private boolean addTextToGif(String text, float fontSize, IMEExpressionData data) throws IOException {
        // The whole file is read into memory, because StandardGifDecoder.read takes a byte array.
        byte[] bytes = readFile(srcPath);
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        // A bad status or a GIF with no frames fails before dstPath is opened.
        if (decoder.read(bytes) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            return false;
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dstPath))) {
            GifWriter writer = new GifWriter(out);
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                // advance() comes before getNextFrame() and moves the decoder on to frame i.
                decoder.advance();
                Bitmap frame = decoder.getNextFrame();
                if (frame == null) {
                    return false;
                }
                // The text goes on a mutable copy, so the bitmap returned by the decoder is left
                // as decoded.
                Bitmap bitmap = frame.copy(Bitmap.Config.ARGB_8888, true);
                drawText(bitmap, text, fontSize, data);
                // getDelay(i) is in milliseconds and GifWriter stores hundredths, so 70 ms becomes
                // 7.
                writer.addFrame(bitmap, decoder.getDelay(i));
                // GifWriter has already read the pixels, so the copy's memory can be freed at
                // once.
                bitmap.recycle();
            }
            writer.finish();
        }
        return true;
    }

    private static void drawText(Bitmap bitmap, String text, float fontSize, IMEExpressionData data) {
        Canvas canvas = new Canvas(bitmap);
        if (!TextUtils.isEmpty(text)) {
            TxtDrawUtils.drawTxt(canvas, text, fontSize, data);
        }
        // The watermark is drawn after the text, so it lies on top where the two overlap.
        if (!TextUtils.isEmpty(data.watermarkText)) {
            TxtDrawUtils.drawWatermarkText(canvas, data);
        }
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The array is sized from the file length. The loop repeats because one read may return
        // fewer bytes, and it stops at end of stream, leaving any remaining bytes as zeros.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int len;
            while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) > 0) {
                off += len;
            }
        }
        return bytes;
    }

    /**
     * Allocates fresh buffers each time the decoder asks. The release methods do nothing and leave
     * the memory to the garbage collector.
     */
    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
