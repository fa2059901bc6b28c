package com.prisario.photoeditor.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * What a photo pick is for: the shop resource (font, frame, collage template, or group by position
 * and name) that the picked photos are to be edited with; empty for a plain pick.
 */
public class PhotoSelectListener implements Parcelable {

    private FontEntity font;
    private FrameBean.Frame frame;
    private Template template;
    private int groupPosition = -1;
    private String groupName;

    public PhotoSelectListener() {
    }

    protected PhotoSelectListener(Parcel in) {
        font = in.readParcelable(FontEntity.class.getClassLoader());
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        template = in.readParcelable(Template.class.getClassLoader());
        groupPosition = in.readInt();
        groupName = in.readString();
    }

    public static final Creator<PhotoSelectListener> CREATOR = new Creator<PhotoSelectListener>() {
        @Override
        public PhotoSelectListener createFromParcel(Parcel in) {
            return new PhotoSelectListener(in);
        }

        @Override
        public PhotoSelectListener[] newArray(int size) {
            return new PhotoSelectListener[size];
        }
    };

    public void setFont(FontEntity font) {
        this.font = font;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Whether the pick is for a shop resource (font, frame, template or group).
     */
    public boolean hasResource() {
        return font != null || frame != null || template != null || groupName != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(font, flags);
        dest.writeParcelable(frame, flags);
        dest.writeParcelable(template, flags);
        dest.writeInt(groupPosition);
        dest.writeString(groupName);
    }
}
