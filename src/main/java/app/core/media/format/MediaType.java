package app.core.media.format;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The kind of media a file name stands for, read from its extension: {@link #type} is 2 for a
 * video, 4 for an image and 0 for anything else.
 */
public class MediaType {
    public final int type;

    private MediaType(int type) {
        this.type = type;
    }

    public static MediaType fromFileName(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            return new MediaType(0);
        }
        return new MediaType(mime.startsWith("video/") ? 2 : mime.startsWith("image/") ? 4 : 0);
    }
}
