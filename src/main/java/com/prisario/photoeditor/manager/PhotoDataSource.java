package com.prisario.photoeditor.manager;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/**
 * The host app's pictures, as the editor's photo picker lists them, and the host's reaction to an
 * edited picture.
 */
public interface PhotoDataSource {

    List<Photo> getAllPhotos();

    List<Photo> getAlbumPhotos(Album album);

    /**
     * Index 0 is the "all photos" album (bucket id -100).
     */
    List<Album> getAlbums();

    void onPhotoChanged(Photo photo);
}
