/*
 * Adds no fields to PhotoListParams. Its own CREATOR lets the intent extra come back as a
 * CollageParams rather than another photo-list type.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Launch params of the grid collage.
 */
public class CollageParams extends PhotoListParams {

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        // Reads the inherited fields in the order PhotoListParams writes them.
        super(in);
    }

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
