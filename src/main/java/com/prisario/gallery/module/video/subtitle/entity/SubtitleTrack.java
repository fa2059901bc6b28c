/*
 * Answers time queries against a chain of cues through a cursor that steps left or right from its
 * last position, so a time close to the previous one costs few steps. Both lookups move the same
 * cursor, so each call starts wherever the previous call of either kind stopped.
 */
package com.prisario.gallery.module.video.subtitle.entity;

public class SubtitleTrack {
    private SubtitleCue cursor;
    private final String name;

    public SubtitleTrack(String name, SubtitleCue cue) {
        this.name = name;
        this.cursor = cue;
    }

    /**
     * Returns the distance from time to the next cue boundary, whether a start or an end, capped
     * at 20. It returns -1 for an empty track or when nothing lies ahead.
     */
    public long getGapUntilNext(long time) {
        if (this.cursor == null) {
            return -1L;
        }
        long target;
        // Time is before the cursor cue. The loop steps left while time is at or before each cue's
        // start, ending in the gap or the cue that holds time. With cues 100-200 and 300-400 and
        // the cursor on the second, time 250 targets 300, and time 150 targets 200.
        if (time < this.cursor.getStartTime()) {
            do {
                target = this.cursor.getStartTime();
                if (this.cursor.hasNoLeft()) {
                    break;
                }
                this.cursor = this.cursor.getLeft();
                if (time > this.cursor.getEndTime()) {
                    break;
                }
                target = this.cursor.getEndTime();
            } while (time <= this.cursor.getStartTime());
        } else if (time > this.cursor.getEndTime()) {
            // Stays -1 if the walk reaches the tail without finding a cue that starts after time
            // or still runs past it. The cursor is then left on the tail.
            target = -1L;
            while (!this.cursor.hasNoRight()) {
                this.cursor = this.cursor.getRight();
                if (time < this.cursor.getStartTime()) {
                    target = this.cursor.getStartTime();
                    break;
                } else if (time < this.cursor.getEndTime()) {
                    target = this.cursor.getEndTime();
                    break;
                }
            }
        } else
            target = this.cursor.getEndTime();
        // Time 195 inside a cue ending at 200 gives 5, while time 250 before a cue starting at 300
        // gives 20.
        if (target >= time)
            return Math.min(20L, target - time);
        return -1L;
    }

    /**
     * Returns the cue whose span holds time, or null for a gap, leaving the cursor on the last cue
     * visited. The cursor's own cue matches a time equal to its end, but cues reached by walking
     * do not.
     */
    public SubtitleCue findCue(long time) {
        if (this.cursor == null) {
            return null;
        }
        if (time < this.cursor.getStartTime()) {
            while (!this.cursor.hasNoLeft()) {
                this.cursor = this.cursor.getLeft();
                if (time >= this.cursor.getStartTime()) {
                    if (time < this.cursor.getEndTime()) {
                        return this.cursor;
                    }
                    // This cue ends by time, so time lies in a gap. The cursor stays here.
                    return null;
                } else {
                    // This cue starts after time, so keep stepping left.
                    continue;
                }
            }
        } else if (time <= this.cursor.getEndTime()) {
            return this.cursor;
        } else {
            // Cues ending at or before time are skipped. The first cue that starts after time
            // shows that time falls in a gap.
            while (!this.cursor.hasNoRight()) {
                this.cursor = this.cursor.getRight();
                if (time >= this.cursor.getStartTime()) {
                    if (time < this.cursor.getEndTime()) {
                        return this.cursor;
                    }
                } else {
                    return null;
                }
            }
        }
        // Reached when a walk runs off either end of the chain.
        return null;
    }

    public String getName() {
        return this.name;
    }
}
