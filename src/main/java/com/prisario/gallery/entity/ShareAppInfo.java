package com.prisario.gallery.entity;

import android.graphics.drawable.Drawable;

/**
 * An app that can receive a share, with how often and how lately it was chosen (the app table of
 * gallery.db).
 */
public class ShareAppInfo {

    private String packageName;
    private String activityName;
    private String name;
    private Drawable icon;
    private int useCount;
    /**
     * When the app was last chosen; later ranks first.
     */
    private long priority;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }
}
