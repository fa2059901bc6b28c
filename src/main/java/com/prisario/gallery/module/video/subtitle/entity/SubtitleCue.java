/*
 * Timed subtitle text linked to neighbours through left and right references, forming a doubly
 * linked chain. From any cue, the code can reach the head or tail by walking links, and toString
 * prints the whole chain from the head.
 */
package com.prisario.gallery.module.video.subtitle.entity;

public class SubtitleCue {
    private SubtitleCue left;
    private SubtitleCue right;
    private long startTime;
    private long endTime;
    private String text;

    /**
     * Walks right links until one is null, so a lone cue returns itself.
     */
    public SubtitleCue lastNode() {
        SubtitleCue node;
        //noinspection StatementWithEmptyBody
        for (node = this; node.getRight() != null; node = node.getRight()) {
        }
        return node;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Mirror of lastNode, following left links to the head.
     */
    public SubtitleCue firstNode() {
        SubtitleCue node;
        //noinspection StatementWithEmptyBody
        for (node = this; node.getLeft() != null; node = node.getLeft()) {
        }
        return node;
    }

    public SubtitleCue getRight() {
        return this.right;
    }

    public SubtitleCue getLeft() {
        return this.left;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getText() {
        return this.text;
    }

    public boolean isLeaf() {
        return this.left == null && this.right == null;
    }

    public boolean hasNoLeft() {
        return this.left == null;
    }

    public boolean hasNoRight() {
        return this.right == null;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRight(SubtitleCue cue) {
        this.right = cue;
    }

    public void setLeft(SubtitleCue cue) {
        this.left = cue;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setText(java.lang.String text) {
        // Strips one trailing newline only, so "Hi\n\n" becomes "Hi\n". A null text throws
        // NullPointerException.
        this.text = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    }

    public java.lang.String toString() {
        // Starts from the head whatever cue it is called on, printing one "start - end - text"
        // line per cue.
        SubtitleCue cue = firstNode();
        StringBuilder str = new StringBuilder();
        do {
            str = str.append(cue.getStartTime()).append(" - ").append(cue.getEndTime()).append(" - ").append(cue.getText()).append("\n");
            cue = cue.getRight();
        } while (cue != null);
        return str.toString();
    }
}
