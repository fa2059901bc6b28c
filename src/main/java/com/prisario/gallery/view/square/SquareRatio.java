package com.prisario.gallery.view.square;

/**
 * The shape SquareFrameLayout keeps: which side is given by the parent (WIDTH or HEIGHT) and the
 * width-to-height ratio the other side follows. of(WIDTH, 1) is a square.
 */
public final class SquareRatio {

    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;

    private final int fixedSide;
    private final float ratio;

    private SquareRatio(int fixedSide, float ratio) {
        this.fixedSide = fixedSide;
        this.ratio = ratio;
    }

    public static SquareRatio of(int fixedSide, float widthToHeight) {
        return new SquareRatio(fixedSide, widthToHeight);
    }

    public int getFixedSide() {
        return fixedSide;
    }

    public float getRatio() {
        return ratio;
    }
}
