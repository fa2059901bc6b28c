package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.utils.color.ColorValue;
import com.prisario.photoeditor.view.sticker.base.StickerBase;

import java.io.File;

/**
 * A text sticker: its text in a font, size (sp) and alignment, styled in four layers from the
 * bottom: a shadow, a border around the letters, the letters' colour and a gradient over that.
 * Each layer has a colour (ColorValue; (0, 0) is none, and a start and end colour make a gradient
 * across the text) and a strength from 0 to 100: opacity for the colour and the gradient, width
 * for the border, blur and offset for the shadow. The text setters only store: updateLayout
 * applies the text, size, alignment and font.
 */
public class StickerItem extends StickerBase {

    private static final ColorValue NONE = new ColorValue(0, 0);

    private final int maxWidth;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float textSize = 24f;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private FontEntity font;
    private StaticLayout layout;
    private int padding;
    private int width;
    private int height;

    private ColorValue gradientColor = NONE;
    private int gradientProgress;
    private ColorValue color = new ColorValue(0xFFFFFFFF, 0xFFFFFFFF);
    private int colorProgress = 100;
    private ColorValue borderColor = NONE;
    private int borderProgress;
    private ColorValue shadowColor = NONE;
    private int shadowProgress;
    private Shader gradientShader;
    private Shader colorShader;
    private Shader borderShader;
    private boolean styleChanged;

    /**
     * maxWidth is the widest (in pixels) a line may get before it wraps; 0 wraps only at line
     * breaks.
     */
    public StickerItem(Context context, int maxWidth) {
        super(context);
        this.maxWidth = maxWidth;
        updateLayout();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setFont(FontEntity font) {
        this.font = font;
    }

    /**
     * Lays the text out again, keeping the sticker's centre where it is.
     */
    public void updateLayout() {
        PointF center = getMappedCenter();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(size);
        Typeface typeface = Typeface.DEFAULT;
        if (font != null && font.getPath() != null && new File(font.getPath()).exists()) {
            typeface = Typeface.createFromFile(font.getPath());
        }
        textPaint.setTypeface(typeface);
        int textWidth = 0;
        for (String line : text.split("\n", -1)) {
            textWidth = Math.max(textWidth, (int) Math.ceil(textPaint.measureText(line)));
        }
        if (maxWidth > 0) {
            textWidth = Math.min(textWidth, maxWidth);
        }
        layout = new StaticLayout(text, textPaint, Math.max(1, textWidth), alignment, 1f, 0f, true);
        // Room for the widest border and the furthest shadow, so the size stays with the style.
        padding = (int) Math.ceil(size * 0.4f);
        width = textWidth + padding * 2;
        height = layout.getHeight() + padding * 2;
        PointF moved = getMappedCenter();
        matrix.postTranslate(center.x - moved.x, center.y - moved.y);
        updateStyle();
    }

    /**
     * Makes the gradients of the colours that run from one colour to another.
     */
    public void updateStyle() {
        styleChanged = false;
        gradientShader = createShader(gradientColor);
        colorShader = createShader(color);
        borderShader = createShader(borderColor);
    }

    private Shader createShader(ColorValue value) {
        if (value.getStartColor() == value.getEndColor()) {
            return null;
        }
        return new LinearGradient(0, 0, width - padding * 2, 0, value.getStartColor(), value.getEndColor(), Shader.TileMode.CLAMP);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // A colour set without updateStyle after it still shows as set.
        if (styleChanged) {
            updateStyle();
        }
        float size = textPaint.getTextSize();
        canvas.save();
        canvas.translate(padding, padding);
        if (shadowProgress > 0 && !NONE.equals(shadowColor)) {
            float radius = Math.max(1f, size * 0.15f * shadowProgress / 100);
            canvas.save();
            canvas.translate(radius / 2, radius / 2);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            drawLayer(canvas, shadowColor, null, 100);
            textPaint.setMaskFilter(null);
            canvas.restore();
        }
        if (borderProgress > 0 && !NONE.equals(borderColor)) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeWidth(size * 0.2f * borderProgress / 100);
            drawLayer(canvas, borderColor, borderShader, 100);
        }
        textPaint.setStyle(Paint.Style.FILL);
        drawLayer(canvas, color, colorShader, colorProgress);
        if (isGradientEnabled()) {
            drawLayer(canvas, gradientColor, gradientShader, gradientProgress);
        }
        canvas.restore();
    }

    private void drawLayer(Canvas canvas, ColorValue value, Shader shader, int progress) {
        if (progress <= 0 || NONE.equals(value)) {
            return;
        }
        textPaint.setShader(shader);
        textPaint.setColor(value.getStartColor());
        int alpha = shader != null ? 255 : value.getStartColor() >>> 24;
        textPaint.setAlpha(alpha * progress / 100);
        layout.draw(canvas);
        textPaint.setShader(null);
    }

    public boolean isGradientEnabled() {
        return gradientProgress > 0 && !NONE.equals(gradientColor);
    }

    public ColorValue getGradientColor() {
        return gradientColor;
    }

    public void setGradientColor(ColorValue gradientColor) {
        this.gradientColor = gradientColor;
        styleChanged = true;
    }

    public int getGradientProgress() {
        return gradientProgress;
    }

    public void setGradientProgress(int gradientProgress) {
        this.gradientProgress = gradientProgress;
    }

    public ColorValue getColor() {
        return color;
    }

    public void setColor(ColorValue color) {
        this.color = color;
        styleChanged = true;
    }

    public int getColorProgress() {
        return colorProgress;
    }

    public void setColorProgress(int colorProgress) {
        this.colorProgress = colorProgress;
    }

    public ColorValue getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(ColorValue borderColor) {
        this.borderColor = borderColor;
        styleChanged = true;
    }

    public int getBorderProgress() {
        return borderProgress;
    }

    public void setBorderProgress(int borderProgress) {
        this.borderProgress = borderProgress;
    }

    public ColorValue getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(ColorValue shadowColor) {
        this.shadowColor = shadowColor;
        styleChanged = true;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }
}
