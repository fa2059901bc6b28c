/*
 * Holds the template list and, for each template, its server paths, its width and height, and its
 * local download paths. Nothing here sets the templates list, so it is null until filled from
 * outside. Template is Parcelable so one template can be passed between screens; its three local
 * paths are null until set through the setters and travel in the Parcel along with the rest.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The template config (config/template.json).
 */
public class TemplateBean {

    private List<Template> templates;

    public List<Template> getTemplates() {
        return templates;
    }

    /**
     * A template: the server paths of its preview and of its zip, its size, and where the zip is
     * downloaded to and unpacked.
     */
    public static class Template implements Parcelable {

        private String template;
        private String preview;
        /**
         * width and height have no setters, so in this class they change only through construction
         * from a Parcel.
         */
        private int width;
        private int height;
        private String downloadPath;
        private String savePath;
        private String unzipPath;

        /**
         * Reads two strings, two ints, then three strings, matching the order of writeToParcel; a
         * change to one side must be mirrored on the other, or every later field shifts into the
         * wrong slot.
         */
        protected Template(Parcel in) {
            template = in.readString();
            preview = in.readString();
            width = in.readInt();
            height = in.readInt();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
        }

        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };

        public String getTemplate() {
            return template;
        }

        public String getPreview() {
            return preview;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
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
            dest.writeString(template);
            dest.writeString(preview);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }
    }
}
