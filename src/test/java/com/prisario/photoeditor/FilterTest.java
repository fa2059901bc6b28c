/*
 * Applies the adjustment and glitch filters from GlitchFilterUtils to a small generated bitmap and
 * compares pixel arrays: at its neutral setting a filter must give the same pixels, at other
 * settings different ones, and the source must never change. FilterUtils reads and sets each
 * filter's progress, so these tests fix which progress is neutral for each list: the starting
 * value for adjustments, 0 for glitch effects.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.prisario.photoeditor.utils.GlitchFilterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.core.editor.ui.filter.collage.CollageFilter;
import app.core.editor.ui.filter.collage.FilterGroup;
import photo.editor.core.image.filter.util.FilterUtils;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private static Bitmap sample() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[40 * 30];
        for (int i = 0; i < pixels.length; i++) {
            // Opaque pixels whose channels step at different rates along the index and stay clear
            // of 0 and 255; for example i = 0 gives red 20, green 40, blue 50, and the largest
            // values are red 219, green 219, blue 199.
            pixels[i] = 0xFF000000 | ((i * 7) % 200 + 20) << 16 | ((i * 3) % 180 + 40) << 8 | (i % 150 + 50);
        }
        // Stride 40 is the row width.
        bitmap.setPixels(pixels, 0, 40, 0, 0, 40, 30);
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void adjustmentsLeaveDefaultAloneAndChangeOtherwise() {
        Bitmap source = sample();
        int[] original = pixels(source);
        List<CollageFilter> filters = GlitchFilterUtils.createFilters(null);
        for (CollageFilter filter : filters) {
            // Each adjustment starts at its default and then must return the pixels unchanged.
            assertTrue(FilterUtils.isDefault(filter));
            assertArrayEquals(original, pixels(filter.apply(source)));
            FilterUtils.setProgress(filter, 60);
            assertFalse(Arrays.equals(original, pixels(filter.apply(source))));
            // Only bidirectional adjustments are also tried at -60.
            if (FilterUtils.isBidirectional(filter)) {
                FilterUtils.setProgress(filter, -60);
                assertFalse(Arrays.equals(original, pixels(filter.apply(source))));
            }
            // Filters must write to a new bitmap and leave the source as it was.
            assertArrayEquals("source untouched", original, pixels(source));
        }
        // A group applies its filters in turn, as the collage does with the adjustments.
        FilterGroup group = new FilterGroup(filters);
        assertFalse(Arrays.equals(original, pixels(group.apply(source))));
        // With the bidirectional flag, a positive value gets a plus sign; without it, the plain
        // number.
        assertEquals("+60", FilterUtils.formatProgress(60, true));
        assertEquals("60", FilterUtils.formatProgress(60, false));
    }

    @Test
    public void glitchEffectsApplyAtTheirDefaultAndNotAtZero() {
        Bitmap source = sample();
        int[] original = pixels(source);
        List<CollageFilter> filters = GlitchFilterUtils.createGlitchFilters(null);
        assertArrayEquals("entry 0 is no effect", original, pixels(filters.get(0).apply(source)));
        for (CollageFilter filter : filters.subList(1, filters.size())) {
            // Every effect after entry 0 starts at 50 and changes the image there, while 0 turns
            // it off, the reverse of the adjustments.
            assertEquals(50, FilterUtils.getProgress(filter));
            assertFalse(Arrays.equals(original, pixels(filter.apply(source))));
            FilterUtils.setProgress(filter, 0);
            assertArrayEquals(original, pixels(filter.apply(source)));
        }
        // With true, getFilterIcons gives one icon per glitch entry, entry 0 included.
        assertEquals(filters.size(), GlitchFilterUtils.getFilterIcons(true).size());
    }
}
