package com.prisario.photoeditor.utils.color;

/**
 * A colour swatch: a gradient from the start to the end colour, or a plain colour when both are
 * the same. (0, 0) means "none".
 */
public class ColorValue {

    private final int startColor;
    private final int endColor;

    public ColorValue(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorValue)) {
            return false;
        }
        ColorValue other = (ColorValue) o;
        return startColor == other.startColor && endColor == other.endColor;
    }

    @Override
    public int hashCode() {
        return 31 * startColor + endColor;
    }
}
