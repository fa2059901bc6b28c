package com.prisario.gallery.entity;

/**
 * A search keyword or suggestion. Types: 0 typed text, 1 date, 2 place, 3 videos, 4 photos,
 * 5 GIFs. name is what is shown; keyword is what is searched, the name unless set.
 */
public class SearchItem {

    private final int type;
    private final String name;
    private String keyword;

    public SearchItem(int type, String name) {
        this.type = type;
        this.name = name;
        this.keyword = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
