/*
 * Holds the frame list: the frame types, which give the tabs, and the frames themselves. Nothing
 * in this class sets types or frames, so both stay null until something outside fills the fields.
 * Frame is Parcelable so that one frame can be handed to another screen, and its three local paths
 * can be filled in later through setters.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The frame list (asset frame.json): the frame types, one tab each, and every frame.
 */
public class FrameBean {

    private List<TypeBean> types;
    private List<Frame> frames;

    public List<TypeBean> getTypes() {
        return types;
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public static class TypeBean {

        private String type;

        public String getType() {
            return type;
        }
    }

    /**
     * A frame: its type, the server paths of its preview and of its zip, and where the zip is
     * downloaded to and unpacked. Frames of type "Simple" are not downloaded.
     */
    public static class Frame implements Parcelable {

        private String type;
        private String preview;
        private String frame;
        /**
         * The three local paths are null until set through their setters; they travel in the
         * Parcel along with the fields read from the list.
         */
        private String downloadPath;
        private String savePath;
        private String unzipPath;

        /**
         * Reads the six strings in the same order writeToParcel writes them; a field added to one
         * side must be added at the same place in the other, or every later field shifts into the
         * wrong slot.
         */
        protected Frame(Parcel in) {
            type = in.readString();
            preview = in.readString();
            frame = in.readString();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };

        public String getType() {
            return type;
        }

        public String getPreview() {
            return preview;
        }

        public String getFrame() {
            return frame;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(preview);
            dest.writeString(frame);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }
    }
}
