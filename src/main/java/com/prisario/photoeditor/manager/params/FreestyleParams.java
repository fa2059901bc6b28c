/*
 * Only the class differs from the other photo-list params. The CREATOR rebuilds a FreestyleParams
 * from the extra, so the freestyle editor gets its own type back.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Launch params of the freestyle collage.
 */
public class FreestyleParams extends PhotoListParams {

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        // The parent reads the save fields and then the photo list.
        super(in);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
