/*
 * Groups visually similar still images using a perceptual hash. computeHashes loads each eligible
 * image through Glide as a 32×32 center-cropped bitmap on a background executor. fillImageHash
 * then turns it into a grayscale matrix, applies a 2D DCT, keeps the 8×8 low-frequency corner and
 * thresholds it at its mean into a 64-bit hash, storing that mean and the average RGB on the
 * entity. A shared atomic counter tracks finished images so the last one triggers the completion
 * callback, where groupSimilarImages compares the images pair by pair. cancel stops both phases
 * through a volatile flag.
 */
package app.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.FutureTarget;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import app.common.MediaTypeUtils;
import app.common.BackgroundExecutor;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import photo.view.hd.gallery.R;

public class SimilarImageGrouper {

    /**
     * Read by worker threads and the completion callback; once set, pending hash tasks are dropped
     * and grouping is skipped.
     */
    private volatile boolean cancelled;
    /**
     * Counts images finished in the hash phase, whether hashed, failed or ineligible; reset at the
     * start of each computeHashes run.
     */
    private final AtomicInteger completedCount = new AtomicInteger();

    public SimilarImageGrouper() {
        this.cancelled = false;
    }

    private double[][] computeDctHash(double[][] pixels) {
        // For the 32×32 thumbnails size is 32; the product D·P·Dᵀ is then cropped to its 8×8
        // top-left corner.
        int size = Math.min(pixels.length, pixels[0].length);
        double[][] dctMatrix = createDctMatrix(size);
        double[][] transposed = transposeMatrix(dctMatrix, size);
        return cropMatrix(multiplyMatrix(multiplyMatrix(dctMatrix, pixels, size), transposed, size));
    }

    private void computeHashes(Context context, List<ImageEntity> images, HashProgressListener progressListener, CompletionListener completionListener) {
        // An empty list completes at once; with a null completion listener nothing happens at all.
        if (images.isEmpty() && completionListener != null) {
            completionListener.onComplete();
            return;
        }
        completedCount.set(0);
        for (int position = 0; position < images.size() && !cancelled; position++) {
            ImageEntity entity = images.get(position);
            // Only media type 1 that is not a special format is hashed; with a completion
            // listener, everything else counts as done straight away, and its increment may be the
            // one that completes the run.
            if (entity.getMediaType() == 1 && !MediaTypeUtils.isSpecialFormat(entity.getPath())) {
                BackgroundExecutor.getExecutor().execute(() -> {
                    // A task that finds the flag set cancels the executor's pending work and
                    // returns without counting, so onComplete never fires after cancel.
                    if (cancelled) {
                        BackgroundExecutor.cancelPending();
                        return;
                    }
                    Bitmap thumbnail = null;
                    FutureTarget<Bitmap> target = null;
                    try {
                        target = Glide.with(context)
                                .asBitmap()
                                .load(entity.getPath())
                                .dontTransform()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(new ThumbnailTransform())
                                .submit(32, 32);
                        // Blocks this worker until Glide delivers the bitmap; any load failure
                        // leaves thumbnail null.
                        thumbnail = target.get();
                    } catch (Exception ignored) {
                    }
                    int done;
                    if (thumbnail != null) {
                        fillImageHash(thumbnail, entity);
                        done = completedCount.incrementAndGet();
                        if (progressListener != null) {
                            progressListener.onHashProgress(done, images.size());
                        }
                    } else {
                        // Failed loads are still counted so that the run can reach images.size()
                        // and complete.
                        done = completedCount.incrementAndGet();
                    }
                    if (target != null) {
                        Glide.with(context).clear(target);
                    }
                    // Each increment returns a distinct value, so only the task or loop step that
                    // reaches images.size() fires onComplete, on its own thread.
                    if (completionListener != null && done == images.size()) {
                        completionListener.onComplete();
                    }
                });
            } else if (completionListener != null && completedCount.incrementAndGet() >= images.size()) {
                completionListener.onComplete();
            }
        }
    }

    /**
     * Builds the orthonormal DCT-II basis: row 0 is 1/√n (about 0.177 for n = 32) and row i holds
     * √(2/n)·cos(πi(j+0.5)/n).
     */
    private double[][] createDctMatrix(int n) {
        double[][] matrix = new double[n][n];
        double constant = 1.0 / Math.sqrt(n);
        for (int i = 0; i < n; i++) {
            matrix[0][i] = constant;
        }
        for (int i = 1; i < n; i++) {
            for (int j = 0; j < n; j++) {
                matrix[i][j] = Math.sqrt(2.0d / n) * Math.cos((Math.PI * i * (j + 0.5d)) / n);
            }
        }
        return matrix;
    }

    /**
     * Sets a bit for each cell at or above the threshold in row-major order, then packs the bits
     * into a long, reading the array from its end.
     */
    private long buildHashBits(double[][] matrix, int threshold) {
        int rows = matrix.length;
        int cols = matrix[0].length;
        int totalBits = rows * cols;
        byte[] bits = new byte[totalBits];
        StringBuilder bitText = new StringBuilder();
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if (matrix[row][col] >= threshold) {
                    bits[row * cols + col] = 1;
                    bitText.append("1");
                } else {
                    bits[row * cols + col] = 0;
                    bitText.append("0");
                }
            }
        }
        long left = 0L;
        long right = 0L;
        for (int idx = 0; idx < totalBits; idx++) {
            // With an 8×8 matrix totalBits is 64 and split 32: index 0 takes the last cell, so
            // that cell lands in bit 0 of left, and indexes below 32 fill left bit by bit.
            int split = totalBits / 2;
            if (idx < split) {
                left += (long) bits[totalBits - 1 - idx] << idx;
            } else {
                byte value = bits[totalBits - 1 - idx];
                // upper half is shifted by one more than its offset from the split
                int shift = idx - (split - 1);
                right += value << shift;
            }
        }
        // right is moved up by half the bit count and added to left to form the hash.
        return (right << (totalBits / 2)) + left;
    }

    private void fillImageHash(Bitmap thumbnail, ImageEntity entity) {
        double[][] pixels = toGrayMatrix(thumbnail, entity);
        double[][] dct = computeDctHash(pixels);
        // The integer mean is both stored on the entity and used as the bit threshold.
        int mean = computeMean(dct);
        entity.setHashMean(mean);
        entity.setHash(buildHashBits(dct, mean));
    }

    private int computeMean(double[][] matrix) {
        int rows = matrix.length;
        int cols = matrix[0].length;
        int sum = 0;
        for (double[] row : matrix) {
            for (int col = 0; col < cols; col++) {
                // the running sum is truncated to an int after every addition
                sum = (int) (sum + row[col]);
            }
        }
        // Integer division by the cell count, 64 for the cropped matrix, truncates toward zero.
        return sum / (rows * cols);
    }

    private double[][] toGrayMatrix(Bitmap bitmap, ImageEntity entity) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Indexed [x][y], so each row of the matrix is a column of pixels.
        double[][] matrix = new double[width][height];
        int sumR = 0;
        int sumG = 0;
        int sumB = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = bitmap.getPixel(x, y);
                int r = color >> 16 & 255;
                int g = color >> 8 & 255;
                int b = color & 255;
                // Luma uses weights 0.3, 0.59 and 0.11, so pure white gives 255 and pure red 76.5.
                matrix[x][y] = r * 0.3d + g * 0.59d + b * 0.11d;
                sumR += r;
                sumG += g;
                sumB += b;
            }
        }
        // For a 32×32 thumbnail the area is 1024, and each channel average is truncated by integer
        // division.
        int area = width * height;
        entity.setAverageRed(sumR / area);
        entity.setAverageGreen(sumG / area);
        entity.setAverageBlue(sumB / area);
        return matrix;
    }

    /**
     * Counts differing bits: each xor &= xor - 1 clears the lowest set bit, so 0b1011 takes three
     * passes.
     */
    private int hammingDistance(long left, long right) {
        long xor = left ^ right;
        int distance = 0;
        while (xor != 0) {
            distance++;
            xor &= xor - 1;
        }
        return distance;
    }

    /**
     * Plain O(size³) product of the leading size×size blocks.
     */
    private double[][] multiplyMatrix(double[][] left, double[][] right, int size) {
        double[][] result = new double[size][size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                double sum = 0.0d;
                for (int k = 0; k < size; k++) {
                    sum += left[row][k] * right[k][col];
                }
                result[row][col] = sum;
            }
        }
        return result;
    }

    /**
     * Keeps the top-left quarter in each dimension, 32×32 down to 8×8, which holds the
     * lowest-frequency coefficients.
     */
    private double[][] cropMatrix(double[][] matrix) {
        double[][] cropped = new double[matrix.length / 4][matrix[0].length / 4];
        for (int row = 0; row < matrix.length / 4; row++) {
            System.arraycopy(matrix[row], 0, cropped[row], 0, matrix[0].length / 4);
        }
        return cropped;
    }

    private double[][] transposeMatrix(double[][] matrix, int size) {
        double[][] transposed = new double[size][size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                transposed[row][col] = matrix[col][row];
            }
        }
        return transposed;
    }

    public void cancel() {
        cancelled = true;
    }

    public void groupSimilarImages(Context context, List<ImageEntity> images, HashProgressListener progressListener) {
        computeHashes(context, images, progressListener, () -> {
            // Runs as the completion callback, on whichever thread finished the hash phase; a
            // cancel during hashing skips grouping entirely.
            if (cancelled) return;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            List<ImageGroupEntity> groups = new ArrayList<>();
            HashSet<ImageEntity> grouped = new HashSet<>();
            int total = images.size();
            for (int i = 0; i < total; i++) {
                ImageEntity source = images.get(i);
                // A hash of 0 marks an image that was never hashed; images already added to a
                // group as candidates are skipped as sources.
                if (source == null || source.getHash() == 0L || grouped.contains(source)) continue;
                List<ImageEntity> sameGroup = null;
                for (ImageEntity candidate : images) {
                    if (source.equals(candidate) || candidate == null || candidate.getHash() == 0L || grouped.contains(candidate)) continue;
                    boolean isSimilar;
                    // When both images' shorter sides exceed the screen's shorter side, e.g. 1080
                    // on a 1080×2340 display, means may differ by up to 5 and each colour average
                    // by up to 16; otherwise all four values must match exactly.
                    if (Math.min(source.getWidth(), source.getHeight()) > Math.min(metrics.widthPixels, metrics.heightPixels) &&
                            Math.min(candidate.getWidth(), candidate.getHeight()) > Math.min(metrics.widthPixels, metrics.heightPixels)) {
                        isSimilar = source.getHashMean() - candidate.getHashMean() <= 5 && candidate.getHashMean() - source.getHashMean() <= 5 &&
                                source.getAverageRed() - candidate.getAverageRed() <= 16 && candidate.getAverageRed() - source.getAverageRed() <= 16 &&
                                source.getAverageGreen() - candidate.getAverageGreen() <= 16 && candidate.getAverageGreen() - source.getAverageGreen() <= 16 &&
                                source.getAverageBlue() - candidate.getAverageBlue() <= 16 && candidate.getAverageBlue() - source.getAverageBlue() <= 16;
                    } else {
                        isSimilar = source.getHashMean() - candidate.getHashMean() <= 0 && candidate.getHashMean() - source.getHashMean() <= 0 &&
                                source.getAverageRed() - candidate.getAverageRed() <= 0 && candidate.getAverageRed() - source.getAverageRed() <= 0 &&
                                source.getAverageGreen() - candidate.getAverageGreen() <= 0 && candidate.getAverageGreen() - source.getAverageGreen() <= 0 &&
                                source.getAverageBlue() - candidate.getAverageBlue() <= 0 && candidate.getAverageBlue() - source.getAverageBlue() <= 0;
                    }
                    // Matching images must also differ in fewer than 5 hash bits; matched
                    // candidates are marked so later sources skip them.
                    if (isSimilar && hammingDistance(source.getHash(), candidate.getHash()) < 5) {
                        if (sameGroup == null) {
                            sameGroup = new ArrayList<>();
                        }
                        sameGroup.add(candidate);
                        grouped.add(candidate);
                    }
                }
                if (sameGroup != null && !sameGroup.isEmpty()) {
                    ImageGroupEntity group = new ImageGroupEntity();
                    // The source is appended last, and titles number groups from 1 via
                    // R.string.set_index.
                    sameGroup.add(source);
                    group.setTitle(context.getString(R.string.set_index, groups.size() + 1));
                    group.setImages(sameGroup);
                    groups.add(group);
                }
                if (progressListener != null) {
                    // Percent is taken from the current index, so with 4 images the reports are 0,
                    // 25, 50 and 75, and onGroupsReady follows.
                    progressListener.onProgress(i * 100 / total);
                }
            }
            if (progressListener != null) {
                progressListener.onGroupsReady(groups);
            }
        });
    }

    public interface CompletionListener {
        void onComplete();
    }

    /**
     * onHashProgress comes from worker threads, giving the finished count over all images
     * including skipped ones; onProgress and onGroupsReady come from the grouping callback.
     */
    public interface HashProgressListener {
        void onProgress(int percent);

        void onGroupsReady(List<ImageGroupEntity> groups);

        void onHashProgress(int completed, int total);
    }

    /**
     * Center-crops every loaded bitmap to 32×32 whatever size is requested; the class-name cache
     * key lets Glide's disk cache share results across instances.
     */
    class ThumbnailTransform extends BitmapTransformation {
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(getCacheKey().getBytes());
        }

        @Override
        protected Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform,
                                   int outWidth, int outHeight) {
            return TransformationUtils.centerCrop(bitmapPool, toTransform, 32, 32);
        }

        public String getCacheKey() {
            return ThumbnailTransform.class.getName();
        }
    }
}
