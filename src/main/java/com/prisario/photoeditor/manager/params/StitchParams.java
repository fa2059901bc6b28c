/*
 * Adds no fields of its own, so parceling is left wholly to PhotoListParams, and CREATOR rebuilds
 * instances through the superclass's reading constructor.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Launch params of the long stitched picture.
 */
public class StitchParams extends PhotoListParams {

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
    }

    /**
     * Android looks up CREATOR on the concrete class, so without this field an intent extra could
     * not come back as StitchParams.
     */
    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel in) {
            return new StitchParams(in);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
