/*
 * The two swatch lists are built once, on the first getInstance call, from resource arrays, and
 * then kept by a lazily created singleton. getColors picks one of the lists by ColorType.
 */
package com.prisario.photoeditor.utils.color;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The swatches of the sticker colour panel, read from the resources (array editor_colors, and
 * editor_gradient_colors as start/end pairs).
 */
public class ColorRepository {

    private static ColorRepository instance;

    private final List<ColorValue> colors = new ArrayList<>();
    private final List<ColorValue> gradientColors = new ArrayList<>();

    private ColorRepository(Context context) {
        TypedArray plain = context.getResources().obtainTypedArray(R.array.editor_colors);
        for (int i = 0; i < plain.length(); i++) {
            // A plain colour is stored with equal start and end; an entry that is not a colour
            // reads as 0.
            int color = plain.getColor(i, 0);
            colors.add(new ColorValue(color, color));
        }
        plain.recycle();
        TypedArray gradient = context.getResources().obtainTypedArray(R.array.editor_gradient_colors);
        // The i + 1 < length test drops an unpaired last colour: an array of 5 gives pairs (0,1)
        // and (2,3) and ignores entry 4.
        for (int i = 0; i + 1 < gradient.length(); i += 2) {
            gradientColors.add(new ColorValue(gradient.getColor(i, 0), gradient.getColor(i + 1, 0)));
        }
        gradient.recycle();
    }

    public static synchronized ColorRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ColorRepository(context.getApplicationContext());
        }
        return instance;
    }

    public List<ColorValue> getColors(ColorType type) {
        // Any type other than COLOR, null included, gets the gradient list; callers receive the
        // shared lists themselves, not copies.
        return type == ColorType.COLOR ? colors : gradientColors;
    }
}
