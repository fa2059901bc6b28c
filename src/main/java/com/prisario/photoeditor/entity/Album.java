package com.prisario.photoeditor.entity;

/**
 * An album of the photo picker. Bucket id -100 is the "all photos" album.
 */
public class Album {

    private long bucketId;
    private String bucketDisplayName;
    private String bucketPath;
    private int count;

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    /**
     * The path of the album's cover picture.
     */
    public String getBucketPath() {
        return bucketPath;
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
