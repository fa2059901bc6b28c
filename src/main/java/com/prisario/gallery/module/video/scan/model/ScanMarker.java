/*
 * Empty marker type with no fields or behaviour.
 */
package com.prisario.gallery.module.video.scan.model;

public class ScanMarker {
}
