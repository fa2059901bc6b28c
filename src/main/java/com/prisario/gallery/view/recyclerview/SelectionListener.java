package com.prisario.gallery.view.recyclerview;

/**
 * Implemented by the sectioned adapters: gives the title of the section an adapter position
 * belongs to. GroupHeaderDecoration pins it at the top of the list and GalleryRecyclerView shows
 * it beside the fast-scroll thumb.
 */
public interface SelectionListener {

    String getSectionName(int position);
}
