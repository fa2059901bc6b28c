/*
 * Carries one picture path on top of the save settings. The parcel holds the SaveParams fields
 * first and then the path, in the same order on both sides.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Launch params of the single-photo editor: the picture to edit.
 */
public class EditorParams extends SaveParams {

    private String imagePath;

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        super(in);
        // This must come after super(in), as writeToParcel writes the path after the parent's
        // fields; swapping either side would misread every field.
        imagePath = in.readString();
    }

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imagePath);
    }
}
