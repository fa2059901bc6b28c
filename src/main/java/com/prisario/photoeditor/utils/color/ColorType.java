package com.prisario.photoeditor.utils.color;

/**
 * Plain colours or two-colour gradients.
 */
public enum ColorType {
    COLOR, GRADIENT_COLOR
}
