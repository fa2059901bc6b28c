/*
 * Parcelable record of a file system entry: name, parent path, absolute path, directory flag,
 * size, child count and a selection flag. Identity rests on the path alone. The parcel carries
 * every field except the selection flag, so an unparcelled copy starts unselected.
 */
package com.prisario.gallery.module.video.subtitle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.library.TextUtils2;

import java.io.File;

public class FolderFile implements Parcelable {
    private int count;
    private boolean directory;
    private String name;
    private String parentPath;
    private String path;
    /**
     * Not written to the parcel and not copied by copyFrom, so both paths leave the receiver's own
     * value in place or false.
     */
    private boolean selected;
    private long size;
    public static final Creator<FolderFile> CREATOR = new Creator<FolderFile>() {

        public FolderFile createFromParcel(Parcel parcel) {
            return new FolderFile(parcel);
        }

        public FolderFile[] newArray(int size) {
            return new FolderFile[size];
        }
    };

    public FolderFile() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: size, name, path, parentPath,
     * directory as a byte, then count. Changing one side alone shifts every later field.
     */
    protected FolderFile(Parcel parcel) {
        this.size = parcel.readLong();
        this.name = parcel.readString();
        this.path = parcel.readString();
        this.parentPath = parcel.readString();
        this.directory = parcel.readByte() != 0;
        this.count = parcel.readInt();
    }

    /**
     * Leaves size and count at 0 for callers to set. The parent path is null when the file has no
     * parent component.
     */
    public FolderFile(File file) {
        setName(file.getName());
        setParentPath(file.getParent());
        setPath(file.getAbsolutePath());
        setDirectory(file.isDirectory());
    }

    /**
     * A relative path is made absolute against the working directory by getAbsolutePath.
     */
    public FolderFile(String path) {
        this(new File(path));
    }

    public int getCount() {
        return this.count;
    }

    public long getSize() {
        return this.size;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return this.path;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Matches only objects whose class is exactly FolderFile, so subclasses never compare
        // equal. Paths are compared with TextUtils2.isEqual, and every other field is ignored.
        return obj != null && FolderFile.class == obj.getClass() && TextUtils2.isEqual(this.path, ((FolderFile) obj).path);
    }

    public String getName() {
        return this.name;
    }

    /**
     * A constant stays consistent with equals, which compares the mutable path.
     */
    public int hashCode() {
        return 0;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies every field but the selection flag, so the receiver keeps its own selection.
     */
    public void copyFrom(FolderFile file) {
        setSize(file.getSize());
        setName(file.getName());
        setDirectory(file.isDirectory());
        setParentPath(file.getParentPath());
        setPath(file.getPath());
        setCount(file.getCount());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.size);
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        parcel.writeString(this.parentPath);
        // The boolean travels as a single byte, 1 or 0, matching the constructor's readByte() !=
        // 0.
        parcel.writeByte(this.directory ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.count);
    }
}
