package gallery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter that divides content into multiple sections, each with its own header.
 * <p>
 * Computed section positions are cached until {@link #clearCache()} is called.
 */
public abstract class SectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** Cache of computed section positions; key -10 holds the total item count. */
    private final SparseArray<int[]> sectionCache = new SparseArray<>();
    /**
     * When true, each header follows its section's items. When false, it precedes them.
     */
    protected boolean hasSectionHeaders;

    /**
     * Returns the total number of sections in this adapter.
     */
    public abstract int getSectionCount();

    /**
     * Returns the number of items in a given section (excluding the header).
     */
    public abstract int getSectionItemCount(int section);

    /**
     * Called when binding an item in a section.
     */
    public abstract void onBindItem(VH holder, int section, int position, List<Object> payloads);

    /**
     * Called when binding a section header.
     */
    public abstract void onBindHeader(VH holder, int section, List<Object> payloads);

    /**
     * Creates a ViewHolder for an item.
     */
    public abstract VH onCreateItemHolder(ViewGroup parent, int viewType);

    /**
     * Creates a ViewHolder for a section header.
     */
    public abstract VH onCreateHeaderHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // Flat positions are never negative, so key -10 cannot collide with a position entry. Only
        // index 0 of the array is used.
        int[] cached = sectionCache.get(-10);
        if (cached == null) {
            int sectionCount = getSectionCount();
            int total = 0;
            for (int section = 0; section < sectionCount; section++) {
                total += getSectionItemCount(section);
            }
            // Every section adds one header, even an empty one, e.g. sections of 2 and 3 items
            // give 7.
            int count = total + sectionCount;
            cached = new int[2];
            cached[0] = count;
            sectionCache.put(-10, cached);
        }
        return cached[0];
    }

    /**
     * Returns the view type for a given flattened position.
     */
    @Override
    public int getItemViewType(int position) {
        int[] sectionInfo = getSectionPosition(position);
        // Headers are view type 1 and items are view type 2.
        return sectionInfo[1] == -1 ? 1 : 2;
    }

    /**
     * Maps a flattened adapter position to [sectionIndex, itemPositionInSection],
     * where -1 as the item position marks a header.
     */
    protected int[] getSectionPosition(int flatPosition) {
        // Check cache first
        int[] cached = sectionCache.get(flatPosition);
        if (cached != null) {
            return cached;
        }
        
        // Compute position
        cached = new int[2];
        int sectionCount = getSectionCount();
        int position = 0;

        // Example with sections of 2 and 3 items. With headers after: 0-1 items, 2 header, 3-5
        // items, 6 header. With headers before: 0 header, 1-2 items, 3 header, 4-6 items.
        for (int section = 0; section < sectionCount; section++) {
            if (hasSectionHeaders) {
                int itemCount = getSectionItemCount(section);
                if (flatPosition == position + itemCount) {
                    cached[0] = section;
                    cached[1] = -1;
                    break;
                }
                int adjusted = flatPosition - position;
                if (adjusted < itemCount) {
                    cached[0] = section;
                    cached[1] = adjusted;
                    break;
                }
                position += itemCount + 1;
            } else {
                if (flatPosition == position) {
                    cached[0] = section;
                    cached[1] = -1;
                    break;
                }
                int itemCount = getSectionItemCount(section);
                int adjusted = flatPosition - (position + 1);
                if (adjusted < itemCount) {
                    cached[0] = section;
                    cached[1] = adjusted;
                    break;
                }
                position += itemCount + 1;
            }
        }
        
        // A position past the last section is cached as {0, 0}, item 0 of section 0. Cached
        // results are reused until clearCache runs, so call it after any data change.
        sectionCache.put(flatPosition, cached);
        return cached;
    }


    /** Whether the given flattened position is a header. */
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == 1;
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType == 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header rows take the layout manager's getSpanCount() span count and items take one
                    // span.
                    return isHeaderPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] sectionInfo = getSectionPosition(position);
        if (isHeaderPosition(position)) {
            onBindHeader(holder, sectionInfo[0], null);
        } else {
            onBindItem(holder, sectionInfo[0], sectionInfo[1], null);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        int[] sectionInfo = getSectionPosition(position);
        if (isHeaderPosition(position)) {
            onBindHeader(holder, sectionInfo[0], payloads);
        } else {
            onBindItem(holder, sectionInfo[0], sectionInfo[1], payloads);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return onCreateHeaderHolder(parent, viewType);
        } else {
            return onCreateItemHolder(parent, viewType);
        }
    }

    /**
     * Returns total children items excluding headers.
     */
    public int getImageCount() {
        int sectionCount = getSectionCount();
        int itemCount = 0;
        for (int i = 0; i < sectionCount; i++) {
            itemCount += getSectionItemCount(i);
        }
        return itemCount;
    }

    public void clearCache() {
        // Drops both the total and all position entries before the redraw, so counts are
        // recomputed.
        sectionCache.clear();
        notifyDataSetChanged();
    }
}
