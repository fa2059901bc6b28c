package com.prisario.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of pictures: a date, a place or an album.
 */
public class ImageGroupEntity {

    private String title;
    private List<ImageEntity> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
    }
}
