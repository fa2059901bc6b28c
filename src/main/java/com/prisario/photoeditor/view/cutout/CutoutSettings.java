package com.prisario.photoeditor.view.cutout;

/**
 * How the cutout brushes work. Strength is the brush's diameter in pixels on the screen; size is
 * how far above the finger (in pixels) the brush works, so the finger does not hide it. The stroke
 * scale is how far a finger must move to add a point; the feather softens the brush's edge, as a
 * share of its radius. The edges keep the picture that far from the view's sides.
 */
public class CutoutSettings {

    private float strokeScale;
    private float feather;
    private int edgeLeft;
    private int edgeRight;
    private int edgeTop;
    private int edgeBottom;
    private int strength;
    private int size;

    public float getStrokeScale() {
        return strokeScale;
    }

    public void setStrokeScale(float strokeScale) {
        this.strokeScale = strokeScale;
    }

    public float getFeather() {
        return feather;
    }

    public void setFeather(float feather) {
        this.feather = feather;
    }

    public int getEdgeLeft() {
        return edgeLeft;
    }

    public void setEdgeLeft(int edgeLeft) {
        this.edgeLeft = edgeLeft;
    }

    public int getEdgeRight() {
        return edgeRight;
    }

    public void setEdgeRight(int edgeRight) {
        this.edgeRight = edgeRight;
    }

    public int getEdgeTop() {
        return edgeTop;
    }

    public void setEdgeTop(int edgeTop) {
        this.edgeTop = edgeTop;
    }

    public int getEdgeBottom() {
        return edgeBottom;
    }

    public void setEdgeBottom(int edgeBottom) {
        this.edgeBottom = edgeBottom;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
