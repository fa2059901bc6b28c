/*
 * Exercises the cutout views under Robolectric with native graphics, so pixels are really drawn
 * and can be read back. The brush test lays a solid blue 100 x 100 picture into a 200 x 200 view
 * and cuts a row with the eraser. It then brings the row back with the restore brush and steps the
 * CutoutManager history with undo and redo, passing each returned state to loadState. A listener
 * copies the undo and redo counts into counts. The shape test checks the size and pixels of the
 * bitmap made by a circle cut and by a whole-picture cut.
 */
package com.prisario.photoeditor.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.prisario.photoeditor.view.cutout.CutoutManager;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.brush.CutoutRestoreBrush;
import com.prisario.photoeditor.view.cutout.shape.CutoutShapes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * counts[0] holds the last undo count the manager reported and counts[1] the last redo count.
     */
    private final int[] counts = new int[2];

    @After
    public void tearDown() {
        // The manager is a single shared instance, so its history is cleared here; otherwise
        // entries from one test would shift the counts asserted in the next.
        CutoutManager.getInstance().clear();
    }

    /**
     * Hosts the view in a FrameLayout measured exactly to 200 x 200. A 100 x 100 picture is then
     * shown at twice its size, so view coordinates become picture pixels when halved.
     */
    private static void layout(View view) {
        FrameLayout parent = new FrameLayout(view.getContext());
        parent.addView(view);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
    }

    /**
     * A finger stroke across the view at y, from x 20 to 180.
     */
    private static void stroke(View view, float y) {
        // Times are fixed numbers rather than the clock. Moves come every 20 pixels from x 40 to
        // 180, so the brush follows a line sampled at those points.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= 180; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 180, y, 0));
    }

    private static int alphaAt(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void eraseRestoreUndoAndRedo() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        CutoutView cutoutView = new CutoutView(context);
        // A 20-pixel brush, hard-edged, working 40 pixels above the finger; the picture fills the
        // view at twice its size.
        cutoutView.getSettings().setStrength(20);
        cutoutView.getSettings().setSize(40);
        cutoutView.setOriginalBitmap(picture);
        layout(cutoutView);
        // The listener is added after layout and before any stroke, so the first counts it reports
        // come from the first stroke.
        CutoutManager.getInstance().addListener((undo, redo) -> {
            counts[0] = undo;
            counts[1] = redo;
        });

        // The eraser (the starting brush) cuts the row the brush passes, 40 pixels above the
        // finger at y 140: picture row 50.
        stroke(cutoutView, 140);
        Bitmap cut = cutoutView.getBitmap();
        // Row 50 is fully transparent, while row 70 keeps full alpha and row 30 keeps its blue, so
        // the cut stays within a band around the brush's row.
        assertEquals(0, alphaAt(cut, 50, 50));
        assertEquals(255, alphaAt(cut, 50, 70));
        assertEquals(Color.BLUE, cut.getPixel(50, 30));
        // One stroke adds one undo entry.
        assertEquals(1, counts[0]);

        // The restore brush brings the picture back.
        cutoutView.setBrush(new CutoutRestoreBrush(context));
        stroke(cutoutView, 140);
        assertEquals(Color.BLUE, cutoutView.getBitmap().getPixel(50, 50));

        // undo only returns a state; the view changes when loadState receives it. This first undo
        // removes the restore stroke, leaving one undo and one redo.
        cutoutView.loadState(CutoutManager.getInstance().undo());
        assertEquals(0, alphaAt(cutoutView.getBitmap(), 50, 50));
        assertEquals(1, counts[0]);
        assertEquals(1, counts[1]);
        // A second undo goes back to the uncut picture, and the redo after it puts the erase back.
        cutoutView.loadState(CutoutManager.getInstance().undo());
        assertEquals(255, alphaAt(cutoutView.getBitmap(), 50, 50));
        cutoutView.loadState(CutoutManager.getInstance().redo());
        assertEquals(0, alphaAt(cutoutView.getBitmap(), 50, 50));
    }

    @Test
    public void shapeCutKeepsOnlyTheInside() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        CutoutShapeView shapeView = new CutoutShapeView(context);
        shapeView.setOriginalBitmap(picture);
        shapeView.setShape(CutoutShapes.getShapes().get(0));
        layout(shapeView);

        // The circle starts centred, 60% of the picture across: a 60 x 60 cut.
        Bitmap cut = shapeView.getBitmap();
        // The cut is cropped to the shape's bounds: 60% of 100 is 60 pixels wide.
        assertEquals(60, cut.getWidth());
        assertEquals(Color.BLUE, cut.getPixel(30, 30));
        // The centre (30, 30) is blue, while (2, 2) lies inside the square bounds but outside the
        // circle and is transparent.
        assertEquals(0, alphaAt(cut, 2, 2));

        // Type 1 keeps the whole picture.
        shapeView.setShapeType(1);
        assertEquals(100, shapeView.getBitmap().getWidth());
    }
}
