/*
 * Displays a freeform photo collage and lets the user select, drag, pinch-scale, rotate, flip,
 * filter and remove the photos placed on it. Each dispatchDraw paints a background (a colour,
 * drawable, tiled shader or centre-cropped bitmap), then the child views, then every non-null item
 * in list order with an optional border, the selection outline, corner controls and guide lines,
 * and finally the frame overlay when one is set. Touch input is claimed in onInterceptTouchEvent
 * when it lands on an item or control, then routed by onTouchEvent through touchMode, with
 * startMatrix, pivot, scaleBase and rotateBase captured when a gesture starts and reused on every
 * move. Filter, effect and colour-filter changes go to the selected item, or to all items when
 * none is selected; bitmaps are then reloaded through Glide on a thread pool and the view is
 * redrawn on the UI thread. A FreeStyleListener hears about adds, removals, taps, flips and the
 * end of pinches.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.GeometryUtil;
import com.prisario.photoeditor.view.editor.frame.FrameUtil;
import com.prisario.photoeditor.view.freestyle.action.BottomRightAction;
import com.prisario.photoeditor.view.freestyle.action.TopLeftAction;
import com.prisario.photoeditor.view.freestyle.control.FreestyleControl;
import com.prisario.photoeditor.view.freestyle.FreestyleItem;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayout;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayoutHelper;
import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.thread.ThreadPool;

import app.core.gallery.data.event.EventBus;
import photo.view.hd.gallery.R;
import app.modules.editor.event.edit.FrameSelectEvent;
import app.core.editor.ui.filter.collage.CollageFilter;
import app.core.editor.ui.filter.collage.FilterGroup;
import app.core.editor.ui.callback.ImageBgCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Implements ImageBgCallback so a picked bitmap can arrive through setImageBg; the constructor
 * casts its Context to FreestyleActivity, so the view can only be inflated inside that activity.
 */
public class FreeStyleView extends FrameLayout implements ImageBgCallback {

    /**
     * Installed on the canvas at the start of dispatchDraw, so every transformed item bitmap,
     * border and frame is drawn with anti-aliasing and bitmap filtering even when its own paint
     * lacks those flags.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The list order is the z-order: drawItems paints from index 0 upward so the last item is on
     * top, findItemAt searches from the end so the topmost hit wins, and onTouchDown moves a
     * touched item to the end. getItems hands out this same list.
     */
    private final List<FreestyleItem> items = new ArrayList<>();
    /**
     * Two handles, at position 4 (top-left corner) and 7 (bottom-right corner) in the numbering
     * used by updateControl; both are repositioned on the selected item each time drawItems runs.
     */
    private List<FreestyleControl> controls = new ArrayList<>();
    private FreestyleActivity activity;
    /**
     * Null means drawFrame paints nothing.
     */
    private FrameBean.Frame frame;

    private FreestyleLayout layout;
    /**
     * Null means nothing is selected; the apply methods then work on every item and also keep the
     * value on the view itself.
     */
    private FreestyleItem selectedItem;
    /**
     * Only set by onTouchDown while an item was already selected; non-null puts the gesture in
     * touchMode 3, where moves and the final release are forwarded to this control.
     */
    private FreestyleControl selectedControl;
    private Path path = new Path();

    private int borderPercent = 20;// 内框线大小百分比
    private int borderColor = 0xFFFFFFFF;// 内框线颜色
    /**
     * Distance from pivot to the touch point when a gesture starts; later distances are divided by
     * it to get the scale factor.
     */
    private float scaleBase = 0; // scale基数
    /**
     * Angle from pivot to the touch point when a gesture starts; the rotation applied on each move
     * is the current angle minus this one.
     */
    private float rotateBase = 0; // rotate基数
    /**
     * Set on touch-down when the body of an item or the bottom-right control is grabbed, cleared
     * on every ACTION_UP.
     */
    private boolean guidesVisible;// 是否显示辅助线
    /**
     * Touch-down point; findItemAt and findControlAt hit-test against these fields, so they must
     * be written before either is called.
     */
    private float downX;
    private float downY;
    private float guideLength;
    /**
     * Receives a copy of the selected item's bound points on each touch-down.
     */
    private final float[] corners = new float[8];

    /**
     * Snapshot of the selected item's matrix at touch-down; every move rebuilds the transform from
     * it through tempMatrix, so each move applies the total offset since touch-down instead of
     * adding up per-event deltas.
     */
    private final Matrix startMatrix = new Matrix();
    private final Matrix tempMatrix = new Matrix();
    /**
     * Scratch point shared by several methods: the gesture pivot set in onTouchDown or
     * onPointerDown, also overwritten by clampItem, rotateItem and flipItem. Drags in touchMode 1
     * call clampItem, so during them it tracks the item's current centre.
     */
    private final PointF pivot = new PointF();

    /**
     * Uptime in ms of the previous single-finger release; a tap within doubleTapTimeout (200 ms)
     * of it counts as a double tap.
     */
    private long lastTapTime = 0L;
    private int doubleTapTimeout = 200;
    /**
     * 0 idle, 1 one-finger drag, 2 two-finger scale and rotate, 3 a control is being dragged, 4
     * set briefly when a release qualifies as a tap.
     */
    private int touchMode = 0;
    /**
     * True when the last touch-down selected a different item than before; passed to onItemClick
     * and then cleared.
     */
    private boolean selectionChanged;
    /**
     * Largest finger travel in pixels, on each axis, for a release to still count as a tap.
     */
    private final int touchSlop;

    private Paint strokePaint;// 主边框画笔
    private Paint dashPaint;
    /**
     * Border width in pixels when borderPercent is 100; drawItems scales it by the percentage and
     * by each item's scale.
     */
    private int borderWidth;

    /**
     * Holds an Integer colour, a Drawable, a Shader or a Bitmap; drawBackground picks the drawing
     * path from the runtime type and draws nothing for any other type.
     */
    private Object background;
    /**
     * Centre-crop transform recomputed by fitBackground; it applies only to Bitmap backgrounds.
     */
    private Matrix bgMatrix;
    private Paint bgPaint;
    /**
     * pickerColor, gradientDrawableId, shaderDrawableId and imagePath describe where the current
     * background came from; each background setter clears the ones that no longer apply, and
     * getBgParams bundles them with background.
     */
    private boolean pickerColor;
    private int gradientDrawableId;
    private int shaderDrawableId;
    private String imagePath;
    /**
     * effect, colorFilter and effectStrength are stored here only when applied with no item
     * selected, that is to every item.
     */
    private CollageFilter effect;
    private CollageFilter colorFilter;
    private int effectStrength;
    /**
     * Rebuilt for every bordered item on every draw.
     */
    private GradientDrawable strokeDrawable;
    private boolean outlineVisible;
    /**
     * Set only by applyBackgroundParams with no selection; returned by getOverlayEffect.
     */
    private FilterGroup filterGroup;
    private FreeStyleListener listener;

    public FreeStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (FreestyleActivity) context;
        // Platform distance a finger can wander before a touch counts as a move; onTouchUp uses it
        // to tell taps from drags.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 左上角控制按钮
        controls.add(new FreestyleControl(context, R.drawable.topLeftControlIcon, 4, new TopLeftAction()));
        // 右下角控制按钮
        controls.add(new FreestyleControl(context, R.drawable.bottomRightControlIcon, 7, new BottomRightAction()));
        new Random();

        // Solid outline drawn around the selected item in drawItems.
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(DensityUtil.dp2px(context, 2.5f));
        this.strokePaint.setColor(ContextCompat.getColor(context, R.color.selectionColor));
        //自由缩放和旋转时线条的画笔
        this.dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dashPaint.setColor(ContextCompat.getColor(context, R.color.selectionColor));
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        // 10 px dashes separated by 5 px gaps.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        //框线宽度16dp
        borderWidth = DensityUtil.dp2px(context, 16);
        int formerWidth = borderWidth * borderPercent / 100;
        // Starts as an Integer, so drawBackground fills with drawColor until another background is
        // chosen.
        background = ContextCompat.getColor(context, R.color.defaultBackgroundColor);
        bgMatrix = new Matrix();
        // Shared by the Shader and Bitmap branches of drawBackground.
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Chooses what a new gesture acts on. With nothing selected only items are hit-tested; with a
     * selection the controls are tested first, since they sit on the selected item's corners, and
     * items only if no control was hit. Hitting nothing deselects and returns false, which
     * onTouchEvent passes on so the rest of the gesture is not delivered here. Otherwise the
     * gesture base values are captured and true is returned.
     */
    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        touchMode = 1;

        FreestyleItem formerItem = this.selectedItem;
        if (this.selectedItem == null) {
            this.selectedControl = null;
            this.selectedItem = findItemAt();
        } else {
            this.selectedControl = this.findControlAt();
            if (this.selectedControl != null) {
                this.touchMode = 3;
                this.selectedControl.onTouchDown(this, event);
            } else {
                this.selectedItem = this.findItemAt();
            }
        }
        // E.g. touching the item that was already selected gives false; touching another item
        // gives true.
        this.selectionChanged = this.selectedItem != null && !this.selectedItem.equals(formerItem);

        if (this.selectedItem != null) {// 这个判断用来判断是否显示水平垂直辅助线
            // Guides show for a plain drag or the bottom-right control, not for the top-left
            // control.
            this.guidesVisible = this.selectedControl == null || this.selectedControl.getAction() instanceof BottomRightAction;
            // Base values for single-finger scaling through scaleWithTouch: pivot is the item's
            // on-screen centre, so a touch 100 px from it later moved to 150 px gives scale 1.5.
            this.selectedItem.getMappedCenter(pivot);
            this.scaleBase = GeometryUtil.distance(pivot.x, pivot.y, downX, downY);
            this.rotateBase = GeometryUtil.angle(pivot.x, pivot.y, downX, downY);
            // Later moves start from this copy, so the item returns to its exact touch-down state
            // plus the new offset.
            this.startMatrix.set(this.selectedItem.getMatrix());
            this.selectedItem.copyBoundPoints(this.corners);
            if (this.listener != null) {
                this.listener.onItemTouchDown(selectedItem);
            }
            // 点击了某个item，该item显示在最上方
            items.remove(selectedItem);
            items.add(selectedItem);
            invalidate();
            return true;
        } else {
            // A touch on blank space leaves touchMode idle so later moves and the release do
            // nothing.
            this.touchMode = 0;
            if (this.listener != null) {
                this.listener.onBlankTouch(event);
            }
            invalidate();
            return false;
        }
    }

    /**
     * Applies the current move according to touchMode. Mode 1 translates the touch-down matrix by
     * the total finger offset and then keeps the centre inside the view; mode 2 rebuilds scale and
     * rotation about the two-finger midpoint; mode 3 hands the event to the grabbed control. Any
     * other mode only redraws.
     */
    private void onTouchMove(MotionEvent event) {
        switch (this.touchMode) {
            case 1:
                if (this.selectedItem != null) {
                    this.tempMatrix.set(this.startMatrix);
                    this.tempMatrix.postTranslate(event.getX() - this.downX, event.getY() - this.downY);
                    this.selectedItem.setMatrix(this.tempMatrix);
                    clampItem(this.selectedItem);
                }
                break;
            case 2:
                if (selectedItem == null) {
                    break;
                }
                // Current finger spread over the spread at ACTION_POINTER_DOWN, e.g. 300 px now
                // against 200 px then gives 1.5.
                float scale = GeometryUtil.pointerDistance(event) / this.scaleBase;//缩放比例
                float rotate = GeometryUtil.pointerAngle(event);//旋转
                this.tempMatrix.set(this.startMatrix);
                // Growth is frozen at lastScale once the item has reached its maximum length, and
                // shrinking is frozen once it hits its minimum length; moving back toward 1 is
                // still allowed. E.g. at the limit with lastScale 1.3, a new 1.35 stays 1.3 but
                // 1.25 is accepted.
                if (scale > 1 && selectedItem.getCurrentMaxLength() >= selectedItem.getMaxLength() && scale > selectedItem.getLastScale()) {
                    scale = selectedItem.getLastScale();
                } else if (scale < 1 && selectedItem.getCurrentMinLength() <= selectedItem.getMinLength() && scale < selectedItem.getLastScale()) {// 限制最小可放小到原比例
                    scale = selectedItem.getLastScale();
                }
                selectedItem.setLastScale(scale);// 缩放
                this.tempMatrix.postScale(scale, scale, this.pivot.x, this.pivot.y);
                // Scale and rotation share one pivot, so the item turns about the finger midpoint
                // without shifting away from it.
                this.tempMatrix.postRotate(rotate - this.rotateBase, this.pivot.x, this.pivot.y);// 旋转
                this.selectedItem.setMatrix(this.tempMatrix);
                break;
            case 3:
                if (this.selectedItem != null && this.selectedControl != null) {
                    this.selectedControl.onTouchMove(this, event);
                }
        }
        invalidate();
    }

    /**
     * Starts a pinch only when the second finger (pointer index 1) lands inside the selected item
     * and no control is held. lastScale is reset to 1 so the limit checks compare against a fresh
     * baseline, and the pivot becomes the midpoint between the fingers.
     */
    private void onPointerDown(MotionEvent event) {
        if (selectedItem != null && this.selectedControl == null && selectedItem.contains(event.getX(1), event.getY(1))) {
            resetSelectedScale();
            this.touchMode = 2;
            GeometryUtil.pointerMidpoint(event, pivot);
            scaleBase = GeometryUtil.pointerDistance(event);
            this.rotateBase = GeometryUtil.pointerAngle(event);
        }
    }

    /**
     * Ends a pinch when any finger lifts: the listener is told and touchMode drops to 0, so moves
     * of the remaining finger are ignored until the next ACTION_DOWN.
     */
    private void onPointerUp(MotionEvent event) {
        if (this.touchMode == 2 && selectedItem != null) {
            if (listener != null) {
                listener.onItemTransformEnd(selectedItem);
            }
            this.touchMode = 0;
        }
    }

    /**
     * Handles the final release. In mode 1 it fires onItemClick when the finger moved less than
     * touchSlop on both axes, plus onItemDoubleClick if the previous mode-1 release was under 200
     * ms earlier, then fires onItemTouchUp for the selected item. In mode 3 the control gets the
     * release, and touchMode stays 3 until the next onTouchDown sets it again.
     */
    private void onTouchUp(MotionEvent event) {
        this.guidesVisible = false;
        switch (touchMode) {
            case 1:
                long time = SystemClock.uptimeMillis();
                if (Math.abs(event.getX() - this.downX) < this.touchSlop && Math.abs(event.getY() - this.downY) < touchSlop && selectedItem != null) {
                    this.touchMode = 4;
                    if (this.listener != null) {
                        listener.onItemClick(selectedItem, this.selectionChanged);
                    }
                    this.selectionChanged = false;
                    // lastTapTime is updated after every mode-1 release, drags included; e.g. a
                    // release at 1000 ms followed by a tap released at 1150 ms gives 150 < 200 and
                    // a double tap.
                    if (time - this.lastTapTime < this.doubleTapTimeout) {
                        if (listener != null) {
                            listener.onItemDoubleClick(selectedItem);
                        }
                    }
                }
                if (selectedItem != null && listener != null) {
                    listener.onItemTouchUp(selectedItem);
                }
                touchMode = 0;
                lastTapTime = time;
                break;
            case 3:
                if (this.selectedControl != null && this.selectedItem != null) {
                    this.selectedControl.onTouchUp(this, event);
                }
                break;
        }
        invalidate();
    }

    /**
     * Places an item from a layout location whose width and height are fractions of the view
     * marking the item's centre, and whose scale is the fraction of the view the item fills along
     * its limiting side. E.g. view 1000x800, item 400x300, location (0.5, 0.5, scale 0.6): the
     * translate (300, 250) centres it at (500, 400); the item is relatively wider (1.33 > 1.25),
     * so scale = 1000 / 400 * 0.6 = 1.5, giving 600x450, then rotation is applied about the same
     * centre.
     */
    private void layoutItem(FreestyleItem item, FreestyleLayout.Location location) {
        // >> 1 halves and rounds down, so a 301 px item uses 150.
        int w = item.getWidth() >> 1;
        int h = item.getHeight() >> 1;

        float trnX = (getWidth() * location.getWidth()) - w;
        float trnY = (getHeight() * location.getHeight()) - h;
        Matrix items = item.getMatrix();
        // setTranslate discards whatever transform the item had before.
        items.setTranslate(trnX, trnY);

        float proportion;
        float size;
        if ((float) item.getWidth() / item.getHeight() > (float) getWidth() / getHeight()) {
            proportion = getWidth();
            size = item.getWidth();
        } else {
            proportion = getHeight();
            size = item.getHeight();
        }
        float scale = (proportion / size) * location.getScale();
        items.postScale(scale, scale, trnX + w, trnY + h);
        items.postRotate(location.getRotate(), trnX + w, trnY + h);
    }

    /**
     * 设置自由变形边框调整控制按钮的位置
     *
     * @param control          控制按钮
     * @param selectedItemRect 选中图片的边框位置 图片边界信息[左上x | y , 右上x |y, 左下x|y , 右下x | y]
     */
    private void updateControl(FreestyleControl control, float[] selectedItemRect) {

        float x1 = selectedItemRect[0];//左上角点
        float y1 = selectedItemRect[1];
        float x2 = selectedItemRect[2];//右上角点
        float y2 = selectedItemRect[3];
        float x3 = selectedItemRect[4];//左下角点
        float y3 = selectedItemRect[5];
        float x4 = selectedItemRect[6];//右下角点
        float y4 = selectedItemRect[7];
        // Position codes 0 to 3 put the control on an edge midpoint and 4 to 7 on a corner;
        // unknown codes leave it where it was. The two controls built in the constructor use 4 and
        // 7.
        switch (control.getPosition()) {
            case 0:
                control.setLocation((x1 + x3) / 2, (y1 + y3) / 2);//左边的中点
                break;
            case 1:
                control.setLocation((x1 + x2) / 2, (y1 + y2) / 2);//上边的中点
                break;
            case 2:
                control.setLocation((x2 + x4) / 2, (y2 + y4) / 2);//右边的中点
                break;
            case 3:
                control.setLocation((x3 + x4) / 2, (y3 + y4) / 2);//下边的中点
                break;
            case 4:
                control.setLocation(x1, y1);
                break;
            case 5:
                control.setLocation(x2, y2);
                break;
            case 6:
                control.setLocation(x3, y3);
                break;
            case 7:
                control.setLocation(x4, y4);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the drawing path by the runtime type of background: a Drawable is stretched to the
     * view bounds, a Shader fills the view rectangle, and a Bitmap is drawn through bgMatrix as
     * set by fitBackground.
     */
    private void drawBackground(Canvas canvas) {
        if (background instanceof Integer) {
            canvas.drawColor((Integer) background);// 画背景颜色
        } else if (background instanceof Drawable) {
            ((Drawable) background).setBounds(0, 0, getWidth(), getHeight());// 画背景渐变
            ((Drawable) background).draw(canvas);
        } else if (background instanceof Shader) {// 画背景平铺
            bgPaint.setShader((Shader) background);
            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        } else if (background instanceof Bitmap) {
            // The paint is shared with the Shader branch, so a shader left from an earlier tiled
            // background is cleared first.
            bgPaint.setShader(null);
            canvas.drawBitmap((Bitmap) background, bgMatrix, bgPaint);
        }
    }

    /**
     * Draws the frame overlay over everything else. When the frame's natural size exceeds the view
     * along the limiting side, the drawable gets bounds enlarged by scale and the canvas is shrunk
     * by 1/scale, so it still covers the view exactly. E.g. view 1000x800 (1.25) with a 2000x2000
     * frame (1.0): scale = max(1, 2000 / 800) = 2.5, bounds 2500x2000, drawn at 0.4, i.e.
     * 1000x800. A frame smaller than the view keeps scale 1.
     */
    private void drawFrame(Canvas canvas) {
        if (frame != null) {
            // The drawable and its size are fetched again on every draw.
            Drawable framedrawable = FrameUtil.getFrameDrawable(this.getContext(), frame);
            int[] size = FrameUtil.getFrameSize(this.getContext(), frame);
            float ratio = getWidth() / (float) getHeight();
            float frameRatio = size[0] / (float) size[1];
            float scale = 1;
            if (ratio > frameRatio) {
                scale = Math.max(1, size[1] / (float) getHeight());
            } else {
                scale = Math.max(1, size[0] / (float) getWidth());
            }
            // Adding 0.5f before the int cast rounds to the nearest pixel.
            framedrawable.setBounds(0, 0, (int) (getWidth() * scale + 0.5f), (int) (getHeight() * scale + 0.5f)); //对角点坐标值
            // save and restore keep the shrink from leaking into later drawing.
            canvas.save();
            canvas.scale(1 / scale, 1 / scale);
            framedrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Reloads an item's bitmap synchronously: submit().get() blocks until Glide finishes, so it is
     * called only from the thread-pool workers of the apply methods. The memory cache is skipped,
     * the item's signature separates disk-cache entries, and the result is capped at 640x640. On
     * failure the stack trace is printed and setBitmap is not called.
     */
    private void loadItemBitmap(FreestyleItem item) {
        if (item == null) {
            return;
        }
        try {
            Bitmap temp = com.bumptech.glide.Glide.with(activity)
                    .asBitmap()
                    .load(item.getPath())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(item.getSignature())
                    .override(640, 640)
                    .submit()
                    .get();
            item.setBitmap(temp);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hit-tests downX/downY against items from last to first, so the topmost item under the finger
     * wins; returns null on an empty list or a miss.
     */
    private FreestyleItem findItemAt() {// 倒序遍历，找到点击的那个图片
        for (int i = items.size() - 1; i >= 0; i--) {
            FreestyleItem item = items.get(i);
            if (item != null && item.contains(this.downX, this.downY)) {
                return item;
            }
        }
        return null;
    }

    public int getGradientDrawableId() {
        return gradientDrawableId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public FreeStyleListener getListener() {
        return listener;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    public boolean isOutlineVisible() {
        return outlineVisible;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    /**
     * 自由缩放图片，和旋转图片
     *
     * @param event 手指事件
     */
    public void scaleWithTouch(MotionEvent event) {
        // Single-finger counterpart of touchMode 2, public so it can be driven from outside this
        // class. It measures distance and angle from the pivot captured at touch-down, the item's
        // centre, to the finger, so dragging outward grows the item and circling it rotates it.
        // Ignored with no selection or more than one pointer; the same length limits as the pinch
        // apply.
        if (selectedItem == null) {
            return;
        }
        if (event.getPointerCount() != 1) {
            return;
        }
        float scale = GeometryUtil.distance(pivot.x, pivot.y, event.getX(), event.getY()) / scaleBase;//缩放比例
        float rotate = GeometryUtil.angle(pivot.x, pivot.y, event.getX(), event.getY());//旋转
        tempMatrix.set(startMatrix);
        if (scale > 1 && selectedItem.getCurrentMaxLength() >= selectedItem.getMaxLength() && scale > selectedItem.getLastScale()) {
            scale = selectedItem.getLastScale();
        } else if (scale < 1 && selectedItem.getCurrentMinLength() <= selectedItem.getMinLength() && scale < selectedItem.getLastScale()) {// 限制最小可放小到原比例
            scale = selectedItem.getLastScale();
        }
        selectedItem.setLastScale(scale);// 缩放
        tempMatrix.postScale(scale, scale, pivot.x, pivot.y);
        tempMatrix.postRotate(rotate - rotateBase, pivot.x, pivot.y);// 旋转item
        selectedItem.setMatrix(tempMatrix);
    }

    /**
     * 对图片进行平移
     *
     * @param width  新的宽度
     * @param height 新的高度
     */
    public void offsetItems(int width, int height) {
        // sx reduces to (width - getWidth()) / 2, half the change in width; e.g. growing from 1000
        // to 1200 px moves every item 100 px right, keeping its place relative to the centre. It
        // must be called while getWidth() and getHeight() still return the old, non-zero size.
        float scale = 0.5f;
        float sx = (getWidth() * (width / (float) getWidth() - 1)) * scale;
        float sy = (getHeight() * (height / (float) getHeight() - 1)) * scale;
        for (int i = 0; i < items.size(); i++) {
            FreestyleItem item = items.get(i);
            if (item != null) {
                item.getMatrix().postTranslate(sx, sy);
            }
        }
        invalidate();
    }

    //至少保留一张图
    public void removeItem(FreestyleItem item) {
        // Refuses to remove the last remaining item and shows a toast instead. The listener hears
        // of the removal before the item leaves the list, and removing the selected item leaves
        // nothing selected. Null or unknown items are ignored.
        if (items.size() <= 1) {
            ToastUtil.show(this.activity, activity.getString(R.string.keepOneImageTip));
            return;
        }
        if (item != null && items.contains(item)) {
            if (listener != null) {
                listener.onItemRemoved(item);
            }
            this.items.remove(item);
            if (selectedItem == item) {
                selectedItem = null;
            }
            invalidate();
        }
    }

    /**
     * Swaps undoItem into the selected item's slot, keeping its z-order, and selects it. With
     * applyMatrix the selected item's transform and flip flags are carried over, and with
     * applyEffect also any effect or filter group; otherwise undoItem is reset to the centre at
     * half the fit scale. Returns false, changing nothing, if either item is null. The selected
     * item must be in items, since indexOf gives -1 otherwise and set(-1, ...) throws.
     */
    public boolean applyItemState(FreestyleItem undoItem, boolean applyMatrix, boolean applyEffect) {
        if (this.selectedItem != null && undoItem != null) {
            float width = getWidth();
            float height = getHeight();
            if (applyMatrix) {
                undoItem.setMatrix(this.selectedItem.getMatrix());
                undoItem.setFlipVertical(this.selectedItem.isFlipVertical());
                undoItem.setFlipHorizontal(this.selectedItem.isFlipHorizontal());
                if (applyEffect) {
                    if (this.selectedItem.getEffect() != null) {
                        undoItem.setEffect(this.activity, this.selectedItem.getEffect(), this.selectedItem.getEffectStrength());
                    }
                    if (this.selectedItem.getFilterGroup() != null) {
                        undoItem.setFilterGroup(this.activity, (FilterGroup) this.selectedItem.getFilterGroup());
                    }
                }
            } else {
                // Sizes come from the selected item, not undoItem. E.g. view 1000x800, item
                // 400x300: translate (300, 250), and as the view is not narrower than tall, scale
                // = 800 / 300 ≈ 2.67, halved to ≈ 1.33 about the view centre, giving ≈ 533x400.
                undoItem.getMatrix().reset();
                float trnX = (width - this.selectedItem.getWidth()) / 2;
                float trnY = (height - this.selectedItem.getHeight()) / 2;
                undoItem.getMatrix().postTranslate(trnX, trnY);

                float scale = (width < height) ? (width / this.selectedItem.getWidth()) : (height / this.selectedItem.getHeight());
                undoItem.getMatrix().postScale(scale / 2, scale / 2, width / 2, height / 2);
            }
            int indexOf = items.indexOf(selectedItem);
            items.set(indexOf, undoItem);
            selectedItem = undoItem;
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * 重置选中图片的缩放比例
     */
    public void resetSelectedScale() {
        // lastScale 1 is the neutral baseline that the pinch and scaleWithTouch limits compare new
        // factors with.
        if (selectedItem != null) {
            selectedItem.setLastScale(1);
        }
    }

    /**
     * 对图片进行旋转操作
     *
     * @param item   操作的图片
     * @param degree 旋转的角度
     */
    public void rotateItem(FreestyleItem item, float degree) {
        if (item != null) {
            // preRotate works in the item's own coordinates, so the pivot comes from getCenter
            // rather than the mapped centre, and the item turns in place.
            item.getCenter(pivot);
            item.getMatrix().preRotate(degree, pivot.x, pivot.y);
            invalidate();
        }
    }

    /**
     * 应用滤镜组，未选中图片时应用到全部图片
     */
    public void applyBackgroundParams(final FilterGroup filterGroup) {
        // Turns the activity's loading state on; it is turned off on the UI thread only after
        // every bitmap reload below has finished. With no selection the group is also remembered
        // on the view for getOverlayEffect.
        activity.setLoading(true);
        final FreestyleItem item = getSelectedItem();
        if (item == null) {
            this.filterGroup = filterGroup;
            for (FreestyleItem tempItem : this.items) {
                tempItem.setFilterGroup(activity, filterGroup);
            }
        } else {
            item.setFilterGroup(activity, filterGroup);
        }
        // loadItemBitmap blocks, so the reloads run on the pool; item is captured as final, so the
        // worker acts on the target chosen above even if the selection changes meanwhile.
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    for (int i = 0; i < items.size(); i++) {
                        FreestyleItem e = items.get(i);
                        loadItemBitmap(e);
                    }
                } else {
                    loadItemBitmap(item);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.setLoading(false);
                    }
                });
            }
        });
    }

    /**
     * 背景图片居中裁剪铺满
     *
     * @param width  视图宽度
     * @param height 视图高度
     */
    public void fitBackground(int width, int height) {
        // Centre-crops a Bitmap background: it is scaled until it covers the whole view and the
        // overflow is split evenly on both sides. E.g. view 1000x800 (1.25) with a 500x500 bitmap
        // (1.0): the view is relatively wider, so scale = 1000 / 500 = 2, the bitmap becomes
        // 1000x1000 and transY = (800 - 1000) / 2 = -100, cutting 100 px top and bottom.
        // background must currently be a Bitmap, or the cast throws.
        Bitmap bitmap = (Bitmap) this.background;
        bgMatrix.reset();
        if (width / (float) height > bitmap.getWidth() / (float) bitmap.getHeight()) {
            float scale = width / (float) bitmap.getWidth();
            float transY = (height - (bitmap.getHeight() * scale)) / 2.0f;
            bgMatrix.postScale(scale, scale);
            bgMatrix.postTranslate(0, transY);
        } else {
            float scale = height / (float) bitmap.getHeight();
            float transX = (width - (bitmap.getWidth() * scale)) / 2.0f;
            bgMatrix.postScale(scale, scale);
            bgMatrix.postTranslate(transX, 0);
        }
    }

    /**
     * Restores a background state captured by getBgParams; a Bitmap is refitted to the current
     * size.
     */
    public void setBackgroundParams(BgParams params) {
        this.background = params.getBgObject();
        this.pickerColor = params.isPickerColor();
        this.gradientDrawableId = params.getGradientDrawableId();
        this.shaderDrawableId = params.getShaderDrawableId();
        this.imagePath = params.getImagePath();
        if (background instanceof Bitmap) {
            fitBackground(getWidth(), getHeight());
        }
        invalidate();
    }

    /**
     * A colour of 0 turns the border off in drawItems, as does borderPercent 0; visible is only
     * stored and reported by isOutlineVisible.
     */
    public void setBorderColor(int c, boolean visible) {
        this.borderColor = c;
        this.outlineVisible = visible;
        invalidate();
    }

    /**
     * Only the percentage is kept; the stroke width is worked out on each draw.
     */
    public void setBorderPercent(int percent) {
        borderPercent = percent;
        int formerWidth = borderWidth * percent / 100;
        invalidate();
    }

    /**
     * Clears the resource ids and image path so getBgParams describes only the colour.
     */
    public void applyBackgroundColor(int color, boolean picker) {
        this.background = color;
        this.pickerColor = picker;
        this.gradientDrawableId = 0;
        this.shaderDrawableId = 0;
        this.imagePath = null;
        invalidate();
    }

    /**
     * No check that the item is in items; null deselects.
     */
    public void setSelectedItem(FreestyleItem imageItem) {
        selectedItem = imageItem;
        invalidate();
    }

    /**
     * 应用特效及其强度，未选中图片时应用到全部图片
     */
    public void applyEffect(final CollageFilter effect, final int effectStrength) {
        // Same flow as applyBackgroundParams: the effect and strength go to the selected item, or
        // to every item and to the view when none is selected, then bitmaps reload off the UI
        // thread and the loading state ends with a redraw.
        activity.setLoading(true);
        final FreestyleItem item = getSelectedItem();
        if (item == null) {
            this.effect = effect;
            this.effectStrength = effectStrength;
            for (FreestyleItem tempItem : items) {
                tempItem.setEffect(activity, effect, effectStrength);
            }
        } else {
            item.setEffect(activity, effect, effectStrength);
        }
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    for (int i = 0; i < items.size(); i++) {
                        FreestyleItem e = items.get(i);
                        loadItemBitmap(e);
                    }
                } else {
                    loadItemBitmap(item);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.setLoading(false);
                    }
                });
            }
        });
    }

    /**
     * 设置边框样式
     */
    public void setFrame(FrameBean.Frame frame) {
        // A FrameSelectEvent is posted after every call, including null, which removes the frame.
        this.frame = frame;
        invalidate();
        EventBus.getInstance().post(new FrameSelectEvent());
    }

    /**
     * 应用模板
     *
     * @param itemsLayout 布局模板
     */
    public void setLayout(FreestyleLayout itemsLayout) {
        // Item i takes location i, and items beyond the template's count all reuse its last
        // location, e.g. 5 items on a 3-location template put items 3 and 4 on location 2. A
        // template with no locations makes get(-1) throw.
        layout = itemsLayout;
        for (int i = 0; i < items.size(); i++) {
            FreestyleItem item = items.get(i);
            layoutItem(item, layout.getLocation().get(Math.min(i, layout.getLocation().size() - 1)));
        }
        invalidate();
    }

    /**
     * 设置多张图片
     *
     * @param items 要处理的图片集合
     */
    public void setItems(List<FreestyleItem> items) {
        // Null or empty input is ignored and the current items stay. Otherwise the items are
        // replaced and placed on the default layout for their count, which must offer at least
        // that many locations since get(i) is not clamped here. layoutItem reads the view's
        // current size, and the redraw is requested only once the view is laid out.
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.clear();
        int size = items.size();
        layout = FreestyleLayoutHelper.get().getDefaultLayout(size);
        for (int i = 0; i < size; i++) {
            FreestyleItem item = items.get(i);
            layoutItem(item, layout.getLocation().get(i));
            this.items.add(item);
            if (listener != null) {
                listener.onItemAdded(item);
            }
        }
        if (ViewCompat.isLaidOut(this)) {
            invalidate();
        }

    }

    /**
     * placeItem needs the view's size, so before the first layout the placement is posted to run
     * after it.
     */
    public void addItem(final FreestyleItem item) {
        if (ViewCompat.isLaidOut(this)) {
            placeItem(item);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    placeItem(item);
                }
            });
        }
    }

    /**
     * Same flow as applyEffect for a colour filter; it is kept on the view only when applied to
     * every item.
     */
    public void applyColorFilter(final CollageFilter collageFilter) {
        activity.setLoading(true);
        final FreestyleItem item = getSelectedItem();
        if (item == null) {
            this.colorFilter = collageFilter;
            for (FreestyleItem tempItem : items) {
                tempItem.setColorFilter(activity, collageFilter);
            }
        } else {
            item.setColorFilter(activity, collageFilter);
        }
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    for (int i = 0; i < items.size(); i++) {
                        FreestyleItem e = items.get(i);
                        loadItemBitmap(e);
                    }
                } else {
                    loadItemBitmap(item);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.setLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Paint order decides what covers what: background, then child views, then items with borders,
     * selection outline and controls, then the frame on top of all of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        drawBackground(canvas);
        super.dispatchDraw(canvas);
        drawItems(canvas);
        drawFrame(canvas);
    }

    /**
     * Centres a new item, scales it to half the size that would just fit the view, nudges it
     * randomly, then selects it and puts it on top; the matrix is composed onto, not reset. E.g.
     * view 1000x800 with a 2000x1000 item: transX = -500, transY = -100; fit factors 0.5 and 0.8
     * give scale 0.25 about the view centre, showing 500x250; the random shift reaches ±250 px
     * across and ±50 px vertically, as it uses the pre-scale margins.
     */
    protected void placeItem(FreestyleItem item) {
        float transX = getWidth() - item.getWidth();//x轴偏移
        float transY = getHeight() - item.getHeight();//y轴偏移
        //图片居中
        transX /= 2;
        transY /= 2;
        item.getMatrix().postTranslate(transX, transY);
        float proportionX = getWidth() / (float) item.getWidth();
        float proportionY = getHeight() / (float) item.getHeight();
        float scale = Math.min(proportionY, proportionX) / 2;//缩放到完整显示所需比例的一半
        //设置缩放比例，计算从中心点向周围扩散
        item.getMatrix().postScale(scale, scale, transX + item.getWidth() / 2f, transY + item.getHeight() / 2f);
        //随机偏移图片位置
        item.getMatrix().postTranslate((float) (transX * (Math.random() - 0.5)), (float) (transY * (Math.random() - 0.5)));
        selectedItem = item;
        items.add(item);
        if (this.listener != null) {
            this.listener.onItemAdded(item);
        }
        invalidate();
    }

    /**
     * Keeps the Drawable for drawBackground and records its id as the gradient id for getBgParams.
     */
    public void applyBackgroundResource(int drawableId) {
        this.background = ContextCompat.getDrawable(getContext(), drawableId);
        this.pickerColor = false;
        this.gradientDrawableId = drawableId;
        this.shaderDrawableId = 0;
        this.imagePath = null;
        invalidate();
    }

    /**
     * Keeps a dragged item's centre inside the view by translating it back by the overshoot; the
     * rest of the item may still hang outside. E.g. in a 1000x800 view a centre at (-30, 900)
     * moves by (30, -100). Overwrites the shared pivot.
     */
    protected void clampItem(FreestyleItem item) {
        int width = getWidth();
        int height = getHeight();
        item.getMappedCenter(pivot);
        float transX = 0.0f;
        if (pivot.x < 0) {
            transX = -pivot.x;
        } else if (pivot.x > width) {
            transX = width - pivot.x;
        }

        float transY = 0.0f;
        if (pivot.y < 0) {
            transY = -pivot.y;
        } else if (pivot.y > height) {
            transY = height - pivot.y;
        }
        item.getMatrix().postTranslate(transX, transY);
    }

    /**
     * Renders only the items, in z-order, onto a new view-sized bitmap: no background, borders,
     * selection marks or frame. Bitmap.createBitmap throws if the view has no size yet.
     */
    public Bitmap exportBitmap() {
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        for (int i = 0; i < items.size(); i++) {
            FreestyleItem item = items.get(i);
            if (item != null) {
                item.draw(canvas, getWidth(), getHeight());
            }
        }
        return image;
    }

    /**
     * Only records where the background came from and clears the other ids; the background object
     * and the drawing are left unchanged.
     */
    public void setImagePath(String imagePath) {
        this.pickerColor = false;
        this.gradientDrawableId = 0;
        this.shaderDrawableId = 0;
        this.imagePath = imagePath;
    }

    public void setListener(FreeStyleListener listener) {
        this.listener = listener;
    }

    /**
     * Decodes the resource on every call and repeats it in both directions from the view's origin.
     */
    public void setShaderBackground(int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), drawableId);
        this.background = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);// 平铺图片
        this.pickerColor = false;
        this.gradientDrawableId = 0;
        this.shaderDrawableId = drawableId;
        this.imagePath = null;
        invalidate();
    }

    /**
     * Draws each item, then its border, then, when something is selected, its outline, the two
     * controls and possibly guide lines. The controls are repositioned here, so findControlAt
     * hit-tests them where they were last drawn.
     */
    protected void drawItems(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            FreestyleItem item = items.get(i);
            if (item != null) {
                item.draw(canvas, getWidth(), getHeight());
                if (borderColor != 0 && borderPercent != 0) {
                    strokeDrawable = new GradientDrawable();
                    strokeDrawable.setShape(GradientDrawable.RECTANGLE);
                    strokeDrawable.setColor(Color.TRANSPARENT);
                    // The border is drawn inside the item's matrix, so the width is divided by the
                    // item's scale to come out near borderWidth * borderPercent / 100 on screen.
                    // E.g. 48 px at 20% on an item scaled 0.5: 9.6 / 0.5 = 19.2, truncated to 19
                    // in item space, about 9.5 px on screen.
                    strokeDrawable.setStroke((int) (borderWidth * borderPercent / 100.0f / item.getScale()), borderColor);
                    canvas.save();
                    canvas.concat(item.getMatrix());
                    // One pixel beyond the item on each side, in item coordinates, so the stroke
                    // straddles the edge.
                    strokeDrawable.setBounds(-1, -1, item.getWidth() + 1, item.getHeight() + 1);
                    strokeDrawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
        if (this.selectedItem != null) {
            float[] rectOfItem = this.selectedItem.getBoundPoints();
            path.reset();
            // Bound points come in top-left, top-right, bottom-left, bottom-right order, so the
            // path visits points 0, 1, 3, 2 to go round the edge instead of crossing it.
            path.moveTo(rectOfItem[0], rectOfItem[1]);
            path.lineTo(rectOfItem[2], rectOfItem[3]);
            path.lineTo(rectOfItem[6], rectOfItem[7]);
            path.lineTo(rectOfItem[4], rectOfItem[5]);
            path.close();
            canvas.drawPath(path, this.strokePaint);
            for (int i = 0; i < controls.size(); i++) {
                FreestyleControl control = controls.get(i);
                this.updateControl(control, rectOfItem);
                control.draw(canvas);
            }
            // Guides appear only while guidesVisible and the rotation, taken modulo 90 by Java's
            // sign-keeping %, has magnitude at most 1 degree; e.g. 0.5 or 180.8 qualify and 45
            // does not. They run from the centre half the mapped width sideways and half the
            // mapped height up and down.
            if (guidesVisible && Math.abs(selectedItem.getRotation() % 90) <= 1) {
                PointF pointF = selectedItem.getMappedCenterPoint();
                this.guideLength = selectedItem.getMappedWidth() / 2.0f;
                canvas.drawLine(pointF.x, pointF.y, pointF.x - this.guideLength, pointF.y, this.dashPaint);
                canvas.drawLine(pointF.x, pointF.y, pointF.x + this.guideLength, pointF.y, this.dashPaint);

                this.guideLength = selectedItem.getMappedHeight() / 2.0f;
                canvas.drawLine(pointF.x, pointF.y, pointF.x, pointF.y - this.guideLength, this.dashPaint);
                canvas.drawLine(pointF.x, pointF.y, pointF.x, pointF.y + this.guideLength, this.dashPaint);
            }
        }
    }

    /**
     * Drops items whose source file no longer exists. If none would be left the activity is
     * finished instead of emptying the view; otherwise a removed selection is cleared.
     */
    public void removeEmptyItems() {
        List<FreestyleItem> empty = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            FreestyleItem item = items.get(i);
            if (!FileDeleteUtil.exists(item.getPath())) {
                empty.add(item);
            }
        }
        if (empty.size() > 0) {
            if (empty.size() == items.size()) {
                activity.finish();
            } else {
                items.removeAll(empty);
                if (empty.contains(selectedItem)) {
                    selectedItem = null;
                }
                invalidate();
            }
        }
    }

    /**
     * Controls are only reachable while an item is selected; the first control whose area contains
     * downX/downY wins.
     */
    protected FreestyleControl findControlAt() {
        if (this.selectedItem == null) {
            return null;
        }
        for (FreestyleControl control : this.controls) {
            if (control.contains(this.downX, this.downY)) {
                return control;
            }
        }
        return null;
    }

    /**
     * direction 0 mirrors horizontally and 1 vertically about the item's own centre, toggling the
     * matching flag so applyItemState can carry it over; any other value changes nothing but still
     * notifies and redraws.
     */
    public void flipItem(FreestyleItem item, int direction) {
        if (item != null) {
            item.getCenter(pivot);
            if (direction == 0) {
                item.getMatrix().preScale(-1, 1, pivot.x, pivot.y);
                item.setFlipHorizontal(!item.isFlipHorizontal());
            }
            if (direction == 1) {
                item.getMatrix().preScale(1, -1, pivot.x, pivot.y);
                item.setFlipVertical(!item.isFlipVertical());
            }
            if (listener != null) {
                listener.onItemFlipped(item);
            }
            invalidate();
        }
    }

    public FilterGroup getOverlayEffect() {
        return this.filterGroup;
    }

    public Object getBackgroundObject() {
        return this.background;
    }

    /**
     * Only ACTION_DOWN is judged here: the gesture is taken from child views when the touch hits
     * an item, or a control while something is selected. downX/downY are recorded first because
     * findItemAt and findControlAt read them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getX();
                this.downY = ev.getY();
                if (selectedItem != null) {
                    boolean intercept = this.findItemAt() != null || this.findControlAt() != null;
                    return intercept;
                }
                return this.findItemAt() != null;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A Bitmap background is refitted to every new size.
        if (background instanceof Bitmap) {
            fitBackground(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN over blank space gives up the gesture; every other event
        // is consumed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(event)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 点击多个点
                this.onPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:// 离开一个点
                onPointerUp(event);
        }
        return true;
    }

    public BgParams getBgParams() {
        // Snapshot that setBackgroundParams can restore later.
        return new BgParams(background, pickerColor, gradientDrawableId, shaderDrawableId, imagePath);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderPercent() {
        return borderPercent;
    }

    public FreestyleItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setImageBg(Bitmap bitmap) {
        // Arrives through ImageBgCallback; fitting uses the current size, and onSizeChanged refits
        // whenever it changes.
        this.background = bitmap;
        fitBackground(getWidth(), getHeight());
        invalidate();
    }

    public CollageFilter getEffect() {
        return this.effect;
    }

    public int getEffectStrength() {
        return effectStrength;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public int getItemCount() {
        return items.size();
    }

    public FreestyleLayout getLayout() {
        return layout;
    }

    public List<FreestyleItem> getItems() {
        // The live list, so changes made by callers affect drawing and hit-testing directly.
        return items;
    }

    public CollageFilter getColorFilter() {
        return colorFilter;
    }

}
