package app.photo.editor.image.filter.glitch;

import java.util.Random;

import app.photo.editor.image.filter.glitch.adjustable.AdjustableGlitchFilter;
import photo.view.hd.gallery.R;

/**
 * Adds grey noise of up to half the colour range. The noise is the same on every run, so a
 * picture looks the same each time it is drawn.
 */
public class NoiseFilter extends AdjustableGlitchFilter {

    public NoiseFilter() {
        super(R.string.editor_glitch_noise, R.drawable.editor_glitch_noise);
    }

    @Override
    protected void process(int[] pixels, int width, int height, int progress) {
        Random random = new Random(width * 31L + height);
        float amount = progress * 1.275f;
        for (int i = 0; i < pixels.length; i++) {
            float noise = (random.nextFloat() * 2 - 1) * amount;
            int c = pixels[i];
            pixels[i] = (c & 0xFF000000)
                    | (clamp(((c >> 16) & 0xFF) + noise) << 16)
                    | (clamp(((c >> 8) & 0xFF) + noise) << 8)
                    | clamp((c & 0xFF) + noise);
        }
    }
}
