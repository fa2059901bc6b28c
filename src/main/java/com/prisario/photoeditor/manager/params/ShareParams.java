/*
 * Carries the saved paths and a share config of any Parcelable type to the share screen. The
 * fields are parcelled as the paths first and then the config.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the share screen shows: the saved files and the host's share settings.
 */
public class ShareParams implements Parcelable {

    private ArrayList<String> paths;
    private Parcelable shareConfig;

    public ShareParams() {
    }

    protected ShareParams(Parcel in) {
        // This mirrors writeToParcel; a null paths list is read back as null.
        paths = in.createStringArrayList();
        // The config's concrete class has to be loadable through this class's loader.
        shareConfig = in.readParcelable(ShareParams.class.getClassLoader());
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            return new ShareParams(in);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    public void setPaths(List<String> paths) {
        // Copies the list, so later changes to the caller's list do not reach the share screen; a
        // null list throws a NullPointerException here.
        this.paths = new ArrayList<>(paths);
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setShareConfig(Parcelable shareConfig) {
        this.shareConfig = shareConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(paths);
        dest.writeParcelable(shareConfig, flags);
    }
}
