/*
 * Carries a text-sticker font's name and file path, and lets it travel in a Parcel between
 * screens: writeToParcel writes name then path, and the Parcel constructor reads them back in that
 * same order, so the two must change together.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A font for text stickers: its name and the path of its font file.
 */
public class FontEntity implements Parcelable {

    private final String name;
    private final String path;

    public FontEntity(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a null name or path comes back as
     * null, since writeString and readString both accept null.
     */
    protected FontEntity(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            return new FontEntity(in);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }
}
