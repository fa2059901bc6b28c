// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves: it has no gifts and an empty wall.
package com.prisario.appwall.data.position;

public class PositionStore {

    /**
     * Where the gifts of a place start; with no gifts, always 0.
     */
    public static int getPosition(String place) {
        return 0;
    }
}
