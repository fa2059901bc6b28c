// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves: it has no gifts and an empty wall.
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;

import java.util.Collections;
import java.util.List;

public class GiftData {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public interface GiftFinder {
        GiftEntity find(List<GiftEntity> gifts);
    }

    /**
     * Lets the finder pick from the gifts, of which there are none.
     */
    public GiftEntity findGift(GiftFinder finder) {
        return finder.find(Collections.<GiftEntity>emptyList());
    }
}
