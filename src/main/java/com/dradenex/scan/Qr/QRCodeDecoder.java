package com.dradenex.scan.Qr;

import android.graphics.Bitmap;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a code from a bitmap on the calling thread (keep it off the main thread).
 */
public class QRCodeDecoder {

    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * Tries the local-threshold binarizer, then the global one, then the inverted image (light code on
     * dark ground). Returns the text of the first code found, or null when there is none.
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        Binarizer[] binarizers = {new HybridBinarizer(source), new GlobalHistogramBinarizer(source),
                new HybridBinarizer(source.invert())};
        for (Binarizer binarizer : binarizers) {
            try {
                return reader.decode(new BinaryBitmap(binarizer), HINTS).getText();
            } catch (ReaderException e) {
                reader.reset();
            }
        }
        return null;
    }
}
