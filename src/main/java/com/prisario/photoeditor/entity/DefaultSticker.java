package com.prisario.photoeditor.entity;

/**
 * An entry of the built-in sticker list: type 0 is a section title, any other type a sticker at
 * path.
 */
public class DefaultSticker {

    private final int type;
    private final String title;
    private final String path;

    public DefaultSticker(int type, String title, String path) {
        this.type = type;
        this.title = title;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
