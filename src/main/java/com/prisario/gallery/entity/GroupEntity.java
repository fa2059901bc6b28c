/*
 * Holds one album's identity, counts, total size, dates, sort positions, pin time and display
 * options as a mutable bean that crosses component boundaries as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order and types that writeToParcel writes them, and
 * CREATOR rebuilds instances through that constructor. Only id, bucketId and bucketName decide
 * equality and hashing. An album whose counts or cover have changed therefore still matches its
 * older copy in a set or map.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An album: a folder of the device (bucket), a built-in album or a privacy folder. Built-in albums
 * are told by id: 1 camera, 2 favourites, 3 videos, 4 collages, 5 download, 7 screenshots,
 * 12 privacy, 13 trash, 14 all, 100 no folder; a folder of the device has id 0 and its bucket id.
 * path is the cover picture's path, albumPath the folder's.
 */
public class GroupEntity implements Parcelable {

    /**
     * Together with bucketId and bucketName, this is all that equals and hashCode look at, so
     * every other field can change without changing identity.
     */
    private int id;
    private int bucketId;
    private String bucketName;
    private String path;
    private String albumPath;
    private String coverPath;
    private int count;
    private int imageCount;
    private int videoCount;
    private long size;
    private long dateTaken;
    private long lastModify;
    private int orientation;
    /**
     * The four sort positions start at 9999 rather than 0, so a position that was never set stays
     * distinct from a real position 0, and that value survives a parcel round trip.
     */
    private int sort = 9999;
    private int defaultSort = 9999;
    private int photoAlbumSort = 9999;
    private int videoAlbumSort = 9999;
    /**
     * Zero means not pinned; isPin treats only values above 0 as pinned, so a negative value also
     * reads as unpinned.
     */
    private long pinTime;
    /**
     * Starts at 1, and none of the public constructors change it, so a new entity has type 1 until
     * setAlbumType is called.
     */
    private int albumType = 1;
    private int imageSortType;
    private boolean imageSortDesc;
    private boolean hide;

    public GroupEntity() {
    }

    /**
     * Every field not set here keeps its declared default: bucketId 0, counts 0, sort positions
     * 9999 and albumType 1.
     */
    public GroupEntity(int id, String bucketName) {
        this.id = id;
        this.bucketName = bucketName;
    }

    public GroupEntity(int id, String bucketName, String albumPath) {
        this(id, bucketName);
        this.albumPath = albumPath;
    }

    /**
     * Must read the same fields, in the same order and with the same types, that writeToParcel
     * writes; a field added to only one side shifts every later read and fills the entity with
     * wrong values.
     */
    protected GroupEntity(Parcel in) {
        id = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        path = in.readString();
        albumPath = in.readString();
        coverPath = in.readString();
        count = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        size = in.readLong();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        orientation = in.readInt();
        sort = in.readInt();
        defaultSort = in.readInt();
        photoAlbumSort = in.readInt();
        videoAlbumSort = in.readInt();
        pinTime = in.readLong();
        albumType = in.readInt();
        imageSortType = in.readInt();
        // Booleans travel as one byte, and any nonzero byte reads back as true, which matches the
        // 1 or 0 that writeToParcel writes.
        imageSortDesc = in.readByte() != 0;
        hide = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(path);
        dest.writeString(albumPath);
        dest.writeString(coverPath);
        dest.writeInt(count);
        dest.writeInt(imageCount);
        dest.writeInt(videoCount);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeInt(orientation);
        dest.writeInt(sort);
        dest.writeInt(defaultSort);
        dest.writeInt(photoAlbumSort);
        dest.writeInt(videoAlbumSort);
        dest.writeLong(pinTime);
        dest.writeInt(albumType);
        dest.writeInt(imageSortType);
        dest.writeByte((byte) (imageSortDesc ? 1 : 0));
        dest.writeByte((byte) (hide ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this static field; unparcelling goes through the protected Parcel
     * constructor.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    public boolean isPin() {
        return pinTime > 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    /**
     * Excluded from the album lists by the user.
     */
    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * The same album: same built-in id, bucket and name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps a subclass instance unequal to a
        // plain GroupEntity, so equality stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupEntity that = (GroupEntity) o;
        // Objects.equals lets two null bucket names match, so two entities with the same id and
        // bucketId and no name are equal.
        return id == that.id && bucketId == that.bucketId && Objects.equals(bucketName, that.bucketName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal albums hash alike; changing
        // any of them while the entity sits in a HashSet or serves as a HashMap key leaves it
        // under its old hash.
        return Objects.hash(id, bucketId, bucketName);
    }
}
