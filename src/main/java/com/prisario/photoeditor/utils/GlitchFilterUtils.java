package com.prisario.photoeditor.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.editor.ui.filter.collage.CollageFilter;
import app.core.editor.ui.filter.collage.FilterGroup;
import app.photo.editor.image.filter.glitch.NoiseFilter;
import app.photo.editor.image.filter.glitch.PixelateFilter;
import app.photo.editor.image.filter.glitch.RgbShiftFilter;
import app.photo.editor.image.filter.glitch.ScanLineFilter;
import photo.editor.core.image.filter.BrightnessFilter;
import photo.editor.core.image.filter.ContrastFilter;
import photo.editor.core.image.filter.SaturationFilter;
import photo.editor.core.image.filter.TemperatureFilter;
import photo.editor.core.image.filter.TintFilter;
import photo.editor.core.image.filter.VignetteFilter;
import photo.view.hd.gallery.R;

/**
 * The editor's filter lists and background swatches.
 */
public class GlitchFilterUtils {

    /**
     * Gradient backgrounds.
     */
    public static final int[] patternIds = {R.drawable.editor_gradient_1, R.drawable.editor_gradient_2,
            R.drawable.editor_gradient_3, R.drawable.editor_gradient_4, R.drawable.editor_gradient_5,
            R.drawable.editor_gradient_6};

    /**
     * Tiled texture backgrounds.
     */
    public static final int[] textureIds = {R.drawable.editor_texture_1, R.drawable.editor_texture_2,
            R.drawable.editor_texture_3, R.drawable.editor_texture_4};

    /**
     * New adjustment filters, each at its default: brightness, contrast, saturation, temperature,
     * tint, vignette.
     */
    public static List<CollageFilter> createFilters(Context context) {
        List<CollageFilter> filters = new ArrayList<>();
        filters.add(new BrightnessFilter());
        filters.add(new ContrastFilter());
        filters.add(new SaturationFilter());
        filters.add(new TemperatureFilter());
        filters.add(new TintFilter());
        filters.add(new VignetteFilter());
        return filters;
    }

    /**
     * New glitch filters. Entry 0 is "no effect" (an empty group); every later one is an
     * AdjustableGlitchFilter.
     */
    public static List<CollageFilter> createGlitchFilters(Context context) {
        List<CollageFilter> filters = new ArrayList<>();
        filters.add(new FilterGroup(new ArrayList<>()));
        filters.add(new RgbShiftFilter());
        filters.add(new ScanLineFilter());
        filters.add(new NoiseFilter());
        filters.add(new PixelateFilter());
        return filters;
    }

    /**
     * The icons of the glitch filters (true) or of the adjustment filters (false), in list order.
     */
    public static List<Integer> getFilterIcons(boolean glitch) {
        List<Integer> icons = new ArrayList<>();
        for (CollageFilter filter : glitch ? createGlitchFilters(null) : createFilters(null)) {
            icons.add(filter.getThumbnailRes());
        }
        return icons;
    }

    /**
     * The names of the glitch filters (true) or of the adjustment filters (false), in list order.
     */
    public static List<Integer> getFilterTitles(boolean glitch) {
        List<Integer> titles = new ArrayList<>();
        for (CollageFilter filter : glitch ? createGlitchFilters(null) : createFilters(null)) {
            titles.add(filter.getName());
        }
        return titles;
    }
}
