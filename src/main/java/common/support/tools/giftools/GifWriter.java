/*
 * Encodes a sequence of Bitmaps as a looping GIF into the given stream. The first addFrame writes
 * the header, a logical screen sized to that frame and the loop extension. Every addFrame then
 * quantizes its pixels to a local palette, LZW-compresses the indices and writes them in
 * sub-blocks. finish goes once after the last frame to write the trailer; it flushes but does not
 * close the stream, which the caller owns.
 */
package common.support.tools.giftools;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a, one frame at a time: each frame gets its own palette of its 255 most
 * used colours (5 bits a channel) plus a transparent entry for pixels under half alpha.
 */
class GifWriter {
    /**
     * Palette index reserved for transparent pixels; quantize fills at most indices 0 to 254.
     */
    private static final int TRANSPARENT = 255;
    private final OutputStream out;
    /**
     * Set by the first addFrame so the file header is written only once.
     */
    private boolean started;

    GifWriter(OutputStream out) {
        this.out = out;
    }

    void addFrame(Bitmap frame, int delayMs) throws IOException {
        int w = frame.getWidth();
        int h = frame.getHeight();
        if (!started) {
            started = true;
            out.write("GIF89a".getBytes("US-ASCII"));
            // The logical screen size comes from the first frame.
            writeShort(w);
            writeShort(h);
            // No global colour table, background index 0 and no aspect ratio, because each frame
            // brings its own table.
            out.write(new byte[]{0, 0, 0});
            // Netscape extension: loop for ever.
            out.write(new byte[]{0x21, (byte) 0xff, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // A 3-byte sub-block: id 1, then a loop count of 0 in little-endian order, which means
            // repeat for ever, then the block terminator.
            out.write(new byte[]{3, 1, 0, 0, 0});
        }
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        // Index 255 is never filled, so it stays 0 and is written into the table as black.
        int[] palette = new int[256];
        byte[] indexed = quantize(pixels, palette);
        // Graphic control: restore to background, transparent index, delay in 1/100 s.
        out.write(new byte[]{0x21, (byte) 0xf9, 4, 0x09});
        // Integer division: 95 ms becomes 9 hundredths, and anything under 10 ms becomes 0.
        writeShort(delayMs / 10);
        out.write(new byte[]{(byte) TRANSPARENT, 0});
        // Image descriptor with a local colour table of 256 entries.
        out.write(0x2c);
        // The frame is placed at the top-left corner, 0,0.
        writeShort(0);
        writeShort(0);
        writeShort(w);
        writeShort(h);
        // 0x87 sets the local table flag (0x80) with a size field of 7, meaning 2^(7+1) = 256
        // entries, which matches the 256 colours written below.
        out.write(0x87);
        for (int c : palette) {
            out.write(new byte[]{(byte) Color.red(c), (byte) Color.green(c), (byte) Color.blue(c)});
        }
        // LZW minimum code size of 8, because each index is one byte.
        out.write(8);
        writeBlocks(lzw(indexed));
    }

    void finish() throws IOException {
        // 0x3b is the GIF trailer byte.
        out.write(0x3b);
        out.flush();
    }

    /**
     * Packs the top 5 bits of red, green and blue into 15 bits, red highest, and drops alpha.
     * Opaque red 0xFFFF0000 gives 0x7C00, and pure blue gives 0x1F.
     */
    private static int key(int argb) {
        return ((argb >> 9) & 0x7c00) | ((argb >> 6) & 0x3e0) | ((argb >> 3) & 0x1f);
    }

    private static byte[] quantize(int[] pixels, int[] palette) {
        // One count per 15-bit colour, 32768 in all. Pixels below half alpha are not counted.
        int[] counts = new int[32768];
        for (int p : pixels) {
            if (Color.alpha(p) >= 128) {
                counts[key(p)]++;
            }
        }
        Integer[] keys = new Integer[32768];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = i;
        }
        // Most used colours come first. The object sort is stable, so ties keep ascending key
        // order.
        Arrays.sort(keys, (a, b) -> counts[b] - counts[a]);
        int size = 0;
        while (size < TRANSPARENT && counts[keys[size]] > 0) {
            int k = keys[size];
            // Each palette colour is the centre of its 8-wide bucket: key 0x7C00 becomes rgb(252,
            // 4, 4).
            palette[size++] = Color.rgb((k >> 10) << 3 | 4, ((k >> 5) & 31) << 3 | 4, (k & 31) << 3 | 4);
        }
        int[] map = new int[32768];
        Arrays.fill(map, -1);
        byte[] indexed = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // With no opaque pixel at all, the palette is empty and the whole frame comes out
            // transparent.
            if (Color.alpha(p) < 128 || size == 0) {
                indexed[i] = (byte) TRANSPARENT;
                continue;
            }
            int k = key(p);
            // The nearest palette entry is found once per bucket, from the first pixel seen in it,
            // and reused for every later pixel in that bucket.
            if (map[k] < 0) {
                map[k] = nearest(palette, size, p);
            }
            indexed[i] = (byte) map[k];
        }
        return indexed;
    }

    /**
     * Squared RGB distance. The strict < keeps the earlier, more used entry on ties.
     */
    private static int nearest(int[] palette, int size, int p) {
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            int dr = Color.red(palette[i]) - Color.red(p);
            int dg = Color.green(palette[i]) - Color.green(p);
            int db = Color.blue(palette[i]) - Color.blue(p);
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return best;
    }

    /** GIF LZW with 8-bit pixels: clear code 256, end code 257, codes up to 12 bits. */
    private static byte[] lzw(byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The dictionary is keyed by prefix code << 8 | next byte, and each entry holds a code or
        // -1. The largest key, 4095 << 8 | 255, is 1048575, just under 1 << 20.
        int[] table = new int[1 << 20];
        // Bit buffer: acc[0] holds the pending bits and acc[1] their count.
        int[] acc = new int[2];
        int codeSize = 9;
        int next = 258;
        Arrays.fill(table, -1);
        // The stream opens with a clear code at 9 bits.
        emit(bytes, acc, 256, codeSize);
        // Empty input leaves prefix at -1, so only the clear and end codes are written.
        int prefix = data.length == 0 ? -1 : data[0] & 0xff;
        for (int i = 1; i < data.length; i++) {
            int c = data[i] & 0xff;
            int k = (prefix << 8) | c;
            // The prefix plus this byte is already known, so the current string grows and reading
            // goes on.
            if (table[k] >= 0) {
                prefix = table[k];
                continue;
            }
            emit(bytes, acc, prefix, codeSize);
            // While codes remain, the new string gets the next code. The width grows by one bit
            // once next passes the current limit, for example to 10 bits when next reaches 513.
            if (next < 4096) {
                table[k] = next++;
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // When the table is full at 4096 codes, a clear code goes out at the current width
                // and the table starts again at 9 bits.
                emit(bytes, acc, 256, codeSize);
                Arrays.fill(table, -1);
                next = 258;
                codeSize = 9;
            }
            prefix = c;
        }
        if (prefix >= 0) {
            emit(bytes, acc, prefix, codeSize);
        }
        emit(bytes, acc, 257, codeSize);
        // Flushes the last partial byte; its unused high bits are zero.
        if (acc[1] > 0) {
            bytes.write(acc[0] & 0xff);
        }
        return bytes.toByteArray();
    }

    private static void emit(ByteArrayOutputStream bytes, int[] acc, int code, int size) {
        // Codes are packed least significant bit first, as GIF requires.
        acc[0] |= code << acc[1];
        acc[1] += size;
        while (acc[1] >= 8) {
            bytes.write(acc[0] & 0xff);
            acc[0] >>>= 8;
            acc[1] -= 8;
        }
    }

    private void writeBlocks(byte[] data) throws IOException {
        // Each data sub-block holds at most 255 bytes after a length byte. 600 bytes go out as
        // blocks of 255, 255 and 90, followed by the 0 terminator.
        for (int i = 0; i < data.length; i += 255) {
            int len = Math.min(255, data.length - i);
            out.write(len);
            out.write(data, i, len);
        }
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        // Little-endian, like all GIF numbers: 300 is written as 0x2C then 0x01.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
