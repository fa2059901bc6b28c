package com.prisario.gallery.module.video.player.event;

/**
 * Posted when the subtitle of the current video changes.
 */
public class SubtitleChangedEvent {
}
