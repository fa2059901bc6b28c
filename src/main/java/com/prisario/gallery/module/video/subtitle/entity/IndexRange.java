/*
 * Mutable pair of int bounds with public fields and no check between start and end.
 */
package com.prisario.gallery.module.video.subtitle.entity;

public class IndexRange {
    public int start;
    public int end;
}
