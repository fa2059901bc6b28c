/*
 * Holds the background and decoration lists, each a list of groups. A group carries its cover and
 * preview paths, a preview ratio, a light flag, a size string and its items; groups and items are
 * Parcelable, so a whole group, items included, can be handed to another screen. Nothing in these
 * classes sets the two top-level lists, so they stay null until filled in from outside.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The resource configs (config/resource.json and config/decorate.json): downloadable groups of
 * backgrounds and of decorations (sticker groups).
 */
public class ResourceBean {

    private List<GroupBean> backgrounds;
    private List<GroupBean> decorates;

    public List<GroupBean> getBackgrounds() {
        return backgrounds;
    }

    public List<GroupBean> getDecorates() {
        return decorates;
    }

    /**
     * A group: its name, the server paths of its cover and previews, its items, the preview's
     * width/height ratio, whether the preview is light (1) and the total size of its items in
     * bytes.
     */
    public static class GroupBean implements Parcelable {

        private String group_name;
        private String group_bg_url;
        private String preview_bg_url;
        private String preview_d_bg_url;
        private int light;
        private float previewRatio;
        /**
         * totalSize is held as a string, not a number, so any arithmetic on it needs parsing
         * first.
         */
        private String totalSize;
        private List<DataListBean> dataList;

        /**
         * Leaves every field at its default; DataListBean, by contrast, has only its Parcel
         * constructor.
         */
        public GroupBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: four strings, an int, a float, a
         * string, then the item list. createTypedArrayList rebuilds each item through
         * DataListBean.CREATOR, and a null dataList written by writeTypedList comes back as null.
         */
        protected GroupBean(Parcel in) {
            group_name = in.readString();
            group_bg_url = in.readString();
            preview_bg_url = in.readString();
            preview_d_bg_url = in.readString();
            light = in.readInt();
            previewRatio = in.readFloat();
            totalSize = in.readString();
            dataList = in.createTypedArrayList(DataListBean.CREATOR);
        }

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                return new GroupBean(in);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_bg_url() {
            return group_bg_url;
        }

        public String getPreview_bg_url() {
            return preview_bg_url;
        }

        public String getPreview_d_bg_url() {
            return preview_d_bg_url;
        }

        public int getLight() {
            return light;
        }

        public float getPreviewRatio() {
            return previewRatio;
        }

        public String getTotalSize() {
            return totalSize;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group_name);
            dest.writeString(group_bg_url);
            dest.writeString(preview_bg_url);
            dest.writeString(preview_d_bg_url);
            dest.writeInt(light);
            dest.writeFloat(previewRatio);
            dest.writeString(totalSize);
            // writeTypedList calls each item's own writeToParcel, which is why DataListBean must
            // be Parcelable too.
            dest.writeTypedList(dataList);
        }

        /**
         * An item of a group: the server path of its picture.
         */
        public static class DataListBean implements Parcelable {

            private String url;

            /**
             * Reads the single url that writeToParcel below writes.
             */
            protected DataListBean(Parcel in) {
                url = in.readString();
            }

            public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
                @Override
                public DataListBean createFromParcel(Parcel in) {
                    return new DataListBean(in);
                }

                @Override
                public DataListBean[] newArray(int size) {
                    return new DataListBean[size];
                }
            };

            public String getUrl() {
                return url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }
        }
    }
}
