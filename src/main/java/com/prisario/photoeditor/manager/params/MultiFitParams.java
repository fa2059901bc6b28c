/*
 * Holds the same fields as every PhotoListParams. The separate class and CREATOR only keep the
 * type that the multi-fit editor expects to find under the params extra.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Launch params of the multi-fit editor (each photo fitted on a background).
 */
public class MultiFitParams extends PhotoListParams {

    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        super(in);
    }

    public static final Creator<MultiFitParams> CREATOR = new Creator<MultiFitParams>() {
        @Override
        public MultiFitParams createFromParcel(Parcel in) {
            return new MultiFitParams(in);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };
}
