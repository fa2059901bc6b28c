/*
 * Carries one picture's media fields (id, file path, album id and name, date taken and last
 * change) and flattens them into a Parcel so a picture can travel in an Intent. Only data has a
 * getter; in this class the other fields are only set and then written out by writeToParcel.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture handed to the editor; data is its file path.
 */
public class Photo implements Parcelable {

    private long id;
    private String data;
    private long bucketId;
    private String bucketName;
    private long dateTaken;
    private long lastModify;

    /**
     * Leaves every field at 0 or null until the setters run.
     */
    public Photo() {
    }

    /**
     * Reads in the order writeToParcel writes: long, string, long, string, long, long; a mismatch
     * would shift every later field.
     */
    protected Photo(Parcel in) {
        id = in.readLong();
        data = in.readString();
        bucketId = in.readLong();
        bucketName = in.readString();
        dateTaken = in.readLong();
        lastModify = in.readLong();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(data);
        dest.writeLong(bucketId);
        dest.writeString(bucketName);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
    }
}
