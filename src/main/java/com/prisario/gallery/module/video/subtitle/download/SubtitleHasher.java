/*
 * Builds a 16-hex-digit fingerprint of a file from its length plus the wrapping 64-bit sums of its
 * first and last 64 KiB, read as little-endian longs. Both windows are memory-mapped read-only
 * from one channel, which the finally block closes.
 */
package com.prisario.gallery.module.video.subtitle.download;

import com.lb.library.IoUtil;
import com.lb.library.LogConfig;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;

public class SubtitleHasher {

    static String computeHash(File file) {
        FileChannel fileChannel = null;
        try {
            long length = file.length();
            // Window size in bytes. Files shorter than 64 KiB are read whole, so both windows
            // cover the same bytes and are counted twice.
            long min = Math.min(65536L, length);
            try {
                fileChannel = new FileInputStream(file).getChannel();
                // For example, a 100000-byte file maps bytes 0 to 65535 and 34464 to 99999, sums
                // both, then adds 100000. Overflow wraps silently.
                return String.format("%016x",
                        new Object[]{Long.valueOf((sumLittleEndianLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, min)) + sumLittleEndianLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, Math.max(length - 65536, 0L), min))) + length)});
            } catch (Exception e) {
                // Any open or mapping failure is logged, and the caller gets null instead of a
                // hash.
                LogConfig.d("SubtitlesHasher", e);
                return null;
            }
        } finally {
            IoUtil.close(fileChannel);
        }
    }

    private static long sumLittleEndianLongs(ByteBuffer byteBuffer) {
        // asLongBuffer sees only whole 8-byte groups. A 1000-byte window gives 125 longs, and any
        // 1 to 7 leftover bytes are ignored.
        LongBuffer asLongBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asLongBuffer();
        long sum = 0;
        while (asLongBuffer.hasRemaining())
            sum += asLongBuffer.get();
        return sum;
    }
}
