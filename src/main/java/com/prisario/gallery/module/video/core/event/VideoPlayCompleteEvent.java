package com.prisario.gallery.module.video.core.event;

/**
 * Posted when a video has played to the end.
 */
public class VideoPlayCompleteEvent {
}
