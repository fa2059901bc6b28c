// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves: it has no gifts and an empty wall.
package com.prisario.appwall;

/**
 * A gift (another app offered on the wall). The stand-in makes none.
 */
public class GiftEntity {

    private String link;
    private String packageName;
    private boolean installed;
    private int count;
    private int position;

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInstalled() {
        return installed;
    }

    public int getCount() {
        return count;
    }

    public int getPosition() {
        return position;
    }
}
