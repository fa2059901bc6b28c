package com.prisario.photoeditor.entity;

/**
 * A snapshot of a canvas background, so it can be restored. bgObject is a colour (Integer), a
 * gradient (Drawable), a tile (Shader) or a picture (Bitmap); the ids and the path say where it
 * came from.
 */
public class BgParams {

    private final Object bgObject;
    private final boolean pickerColor;
    private final int gradientDrawableId;
    private final int shaderDrawableId;
    private final String imagePath;

    public BgParams(Object bgObject, boolean pickerColor, int gradientDrawableId, int shaderDrawableId, String imagePath) {
        this.bgObject = bgObject;
        this.pickerColor = pickerColor;
        this.gradientDrawableId = gradientDrawableId;
        this.shaderDrawableId = shaderDrawableId;
        this.imagePath = imagePath;
    }

    public Object getBgObject() {
        return bgObject;
    }

    /**
     * Whether the colour was taken with the colour picker.
     */
    public boolean isPickerColor() {
        return pickerColor;
    }

    public int getGradientDrawableId() {
        return gradientDrawableId;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    public String getImagePath() {
        return imagePath;
    }
}
