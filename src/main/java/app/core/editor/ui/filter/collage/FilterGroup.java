package app.core.editor.ui.filter.collage;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Filters applied one after another, in list order. An empty group leaves the picture as it is.
 */
public class FilterGroup extends CollageFilter {

    private final List<CollageFilter> filters;

    public FilterGroup(List<CollageFilter> filters) {
        super(0, 0);
        this.filters = filters;
    }

    public List<CollageFilter> getFilters() {
        return filters;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        for (CollageFilter filter : filters) {
            Bitmap next = filter.apply(result);
            result.recycle();
            result = next;
        }
        return result;
    }
}
