package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.PhotoSelectListener;

/**
 * Launch params of the editor's photo picker: how many photos may be picked, the picker mode, the
 * index the pick is for (-1 for none) and what the pick is for (the listener).
 */
public class PhotoSelectParams implements Parcelable {

    /**
     * The intent extra that carries the params to the picker.
     */
    public static final String EXTRA_PARAMS = "key_photo_select_params";

    private int maxCount;
    private int mode;
    private int index;
    private PhotoSelectListener listener;

    public PhotoSelectParams() {
    }

    protected PhotoSelectParams(Parcel in) {
        maxCount = in.readInt();
        mode = in.readInt();
        index = in.readInt();
        listener = in.readParcelable(PhotoSelectListener.class.getClassLoader());
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel in) {
            return new PhotoSelectParams(in);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMode() {
        return mode;
    }

    public int getIndex() {
        return index;
    }

    public PhotoSelectListener getListener() {
        return listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxCount);
        dest.writeInt(mode);
        dest.writeInt(index);
        dest.writeParcelable(listener, flags);
    }
}
