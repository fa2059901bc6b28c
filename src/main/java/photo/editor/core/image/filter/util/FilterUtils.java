package photo.editor.core.image.filter.util;

import photo.editor.core.image.filter.AdjustFilter;

import app.core.editor.ui.filter.collage.CollageFilter;

/**
 * The strength of any filter as a list of filters shows it; a filter without a strength counts as
 * 0.
 */
public class FilterUtils {

    public static int getProgress(CollageFilter filter) {
        return filter instanceof AdjustFilter ? ((AdjustFilter) filter).getProgress() : 0;
    }

    public static void setProgress(CollageFilter filter, int progress) {
        if (filter instanceof AdjustFilter) {
            ((AdjustFilter) filter).setProgress(progress);
        }
    }

    public static int getDefaultProgress(CollageFilter filter) {
        return filter instanceof AdjustFilter ? ((AdjustFilter) filter).getDefaultProgress() : 0;
    }

    public static boolean isBidirectional(CollageFilter filter) {
        return filter instanceof AdjustFilter && ((AdjustFilter) filter).isBidirectional();
    }

    public static boolean isDefault(CollageFilter filter) {
        return getProgress(filter) == getDefaultProgress(filter);
    }

    /**
     * The text of a strength: a bidirectional one above 0 gets a plus sign ("+20", "-20", "0").
     */
    public static String formatProgress(int progress, boolean bidirectional) {
        return bidirectional && progress > 0 ? "+" + progress : String.valueOf(progress);
    }
}
