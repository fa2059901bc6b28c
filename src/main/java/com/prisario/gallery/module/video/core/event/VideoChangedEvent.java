package com.prisario.gallery.module.video.core.event;

/**
 * Posted when the player switches to another video.
 */
public class VideoChangedEvent {
}
