package app.photo.editor.image.filter.glitch.adjustable;

import photo.editor.core.image.filter.AdjustFilter;

/**
 * A glitch effect with a strength from 0 (no effect) to 100; it starts at 50.
 */
public abstract class AdjustableGlitchFilter extends AdjustFilter {

    protected AdjustableGlitchFilter(int name, int thumbnailRes) {
        super(name, thumbnailRes, false, 50);
    }
}
