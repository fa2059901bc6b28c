/*
 * Carries one picture or video between screens and threads: its file and target paths, size,
 * dates, dimensions, rotation, coordinates and geocoded address parts, subtitle settings, an image
 * hash and average colour channels. Collected, hidden and trashed states are stored as times, and
 * isCollected, isPrivate and isTrashed each just test that time for being above 0. The Parcel
 * constructor and writeToParcel mirror each other field for field, and copy reuses that pair to
 * build a second entity with the same values. Identity rests on path alone, so equals and hashCode
 * ignore ids and every other field.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import app.core.file.data.ItemData;

/**
 * One picture or video: a row of gallery.db's image table, or of the hide database's hide table for
 * hidden and trashed items. Media types follow MediaStore: 1 image, 3 video.
 */
public class ImageEntity implements Parcelable, ItemData {

    /**
     * Neither id nor mediaId takes part in equals, so two entities with different ids but the same
     * path are equal.
     */
    private long id;
    private long mediaId;
    /**
     * This is the identity key for equals and hashCode. It can hold a file path or, when it
     * contains "://", a uri, which isShared reports.
     */
    private String path;
    private String targetPath;
    private String originalPath;
    private long size;
    private long dateTaken;
    private long lastModify;
    private int bucketId;
    private String bucketName;
    private int width;
    private int height;
    private long duration;
    private int orientation;
    private double latitude;
    /**
     * Both coordinates default to 0.0, the same value a real position at 0,0 would have.
     */
    private double longitude;
    /**
     * The whole address from fine to coarse ("unknow_address" when geocoding found none).
     */
    private String address;
    /**
     * The place name used for place groups (a city, else the next coarser area).
     */
    private String location;
    private String countryName;
    private String adminArea;
    private String subAdminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    /**
     * Starts at 1, so a new entity counts as an image until a media type is set; any value other
     * than 1 or 3 makes it neither image nor video.
     */
    private int mediaType = 1;
    /**
     * These three times double as flags: a value above 0 means collected, hidden or trashed, and
     * setting one back to 0 clears that state.
     */
    private long collectTime;
    private long hideTime;
    private long trashTime;
    private String albumName;
    private String title;
    private String subtitlePath;
    private int subtitleOffset;
    private int subtitleIndex;
    private int sortIndex;
    private long hash;
    private int hashMean;
    private int averageRed;
    private int averageGreen;
    private int averageBlue;

    public ImageEntity() {
    }

    /**
     * Reads in exactly the order and types that writeToParcel writes; a field added to only one of
     * the two shifts every later read.
     */
    protected ImageEntity(Parcel in) {
        id = in.readLong();
        mediaId = in.readLong();
        path = in.readString();
        targetPath = in.readString();
        originalPath = in.readString();
        size = in.readLong();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        bucketId = in.readInt();
        bucketName = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        orientation = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        location = in.readString();
        countryName = in.readString();
        adminArea = in.readString();
        subAdminArea = in.readString();
        locality = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
        mediaType = in.readInt();
        collectTime = in.readLong();
        hideTime = in.readLong();
        trashTime = in.readLong();
        albumName = in.readString();
        title = in.readString();
        subtitlePath = in.readString();
        subtitleOffset = in.readInt();
        subtitleIndex = in.readInt();
        sortIndex = in.readInt();
        hash = in.readLong();
        hashMean = in.readInt();
        averageRed = in.readInt();
        averageGreen = in.readInt();
        averageBlue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeString(targetPath);
        dest.writeString(originalPath);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(orientation);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(location);
        dest.writeString(countryName);
        dest.writeString(adminArea);
        dest.writeString(subAdminArea);
        dest.writeString(locality);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
        dest.writeInt(mediaType);
        dest.writeLong(collectTime);
        dest.writeLong(hideTime);
        dest.writeLong(trashTime);
        dest.writeString(albumName);
        dest.writeString(title);
        dest.writeString(subtitlePath);
        dest.writeInt(subtitleOffset);
        dest.writeInt(subtitleIndex);
        dest.writeInt(sortIndex);
        dest.writeLong(hash);
        dest.writeInt(hashMean);
        dest.writeInt(averageRed);
        dest.writeInt(averageGreen);
        dest.writeInt(averageBlue);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable; unparcelling goes through the protected Parcel constructor.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    /**
     * A new entity with the same values.
     */
    public ImageEntity copy() {
        // Parcel.obtain takes a parcel from the platform's pool, and the finally block recycles it
        // even when reading back throws.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start, because writing leaves the position after the last value and
            // reading from there would not see the written data.
            parcel.setDataPosition(0);
            // Because the constructor reads every field that writeToParcel writes, the result
            // matches in all fields, and later setters on either entity leave the other unchanged.
            return new ImageEntity(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public boolean isImage() {
        return mediaType == 1;
    }

    public boolean isVideo() {
        return mediaType == 3;
    }

    /**
     * Hidden into the privacy store (it has a hide time); such an item stays private in the trash.
     */
    public boolean isPrivate() {
        return hideTime > 0;
    }

    public boolean isTrashed() {
        return trashTime > 0;
    }

    public boolean isCollected() {
        return collectTime > 0;
    }

    /**
     * Whether the file is there to be handed on.
     */
    public boolean isEnabled() {
        // A null path gives false without touching storage. Otherwise each call checks the file
        // system, so the answer can change between calls as files are moved or deleted.
        return path != null && new File(path).exists();
    }

    /**
     * Opened from another app's uri rather than from a file.
     */
    public boolean isShared() {
        return path != null && path.contains("://");
    }

    /**
     * The time lists are ordered and dated by: the date taken, or the last change when unknown.
     */
    public long getSortTime() {
        // A dateTaken of 0 or less falls back to lastModify. dateTaken 0 with lastModify 5000
        // gives 5000, while dateTaken 3000 gives 3000 whatever lastModify is.
        return dateTaken > 0 ? dateTaken : lastModify;
    }

    /**
     * Changes whenever the file or its stored rotation changes, so cached thumbnails are renewed.
     */
    public String getSignatureKey() {
        // Width, height and dateTaken are left out. For path "/sdcard/a.jpg", lastModify 10, size
        // 2048 and orientation 90, the key is "/sdcard/a.jpg_10_2048_90"; a null path becomes the
        // text "null" in the key.
        return path + "_" + lastModify + "_" + size + "_" + orientation;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Part of ItemData, as are getTargetPath and setTargetPath.
     */
    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getTargetPath() {
        return targetPath;
    }

    @Override
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public long getHideTime() {
        return hideTime;
    }

    public void setHideTime(long hideTime) {
        this.hideTime = hideTime;
    }

    public long getTrashTime() {
        return trashTime;
    }

    public void setTrashTime(long trashTime) {
        this.trashTime = trashTime;
    }

    /**
     * The privacy folder a hidden item is in; empty for a loose hidden item.
     */
    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public int getSubtitleOffset() {
        return subtitleOffset;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public void setSubtitleIndex(int subtitleIndex) {
        this.subtitleIndex = subtitleIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getHash() {
        return hash;
    }

    public void setHash(long hash) {
        this.hash = hash;
    }

    public int getHashMean() {
        return hashMean;
    }

    public void setHashMean(int hashMean) {
        this.hashMean = hashMean;
    }

    public int getAverageRed() {
        return averageRed;
    }

    public void setAverageRed(int averageRed) {
        this.averageRed = averageRed;
    }

    public int getAverageGreen() {
        return averageGreen;
    }

    public void setAverageGreen(int averageGreen) {
        this.averageGreen = averageGreen;
    }

    public int getAverageBlue() {
        return averageBlue;
    }

    public void setAverageBlue(int averageBlue) {
        this.averageBlue = averageBlue;
    }

    /**
     * Entities are the same item when they have the same path.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps a subclass instance unequal to a
        // plain ImageEntity, so the relation stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        String other = ((ImageEntity) o).path;
        // Two entities with null paths are equal, and a null path never equals a non-null one.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the path, or 0 when it is null; changing the path of an
        // entity held in a HashSet or used as a HashMap key leaves it under its old hash.
        return path == null ? 0 : path.hashCode();
    }
}
