/*
 * Adds the ordered photo list to the save settings. Subclasses only supply a CREATOR.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;

/**
 * Params of an editor that combines several photos, in their order.
 */
public abstract class PhotoListParams extends SaveParams {

    private ArrayList<Photo> photos;

    protected PhotoListParams() {
    }

    protected PhotoListParams(Parcel in) {
        super(in);
        // Photo.CREATOR rebuilds each item. A list written as null comes back as null, not as an
        // empty list.
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public void setPhotos(ArrayList<Photo> photos) {
        // Stores the caller's list itself, so any later change to that list shows up here before
        // parcelling.
        this.photos = photos;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(photos);
    }
}
