/*
 * Exercises the drawing views under Robolectric with native graphics, so stroke pixels can be read
 * back. The first test shows a grey 100 x 100 picture in a DrawView laid out at 200 x 200 and
 * draws red strokes on it. It then walks the DrawManager history through undo, redo, a new stroke
 * that clears redo, and the eraser, passing each undo or redo result to restore. The second test
 * checks that DrawBlankView lets touches pass until drawing is enabled, and that restore(null)
 * returns to the last apply. A listener copies the undo and redo counts into counts, and tearDown
 * releases the shared manager after each test.
 */
package com.prisario.photoeditor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.prisario.photoeditor.view.draw.BrushCatalog;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.draw.DrawManager;
import com.prisario.photoeditor.view.draw.DrawView;
import com.prisario.photoeditor.view.draw.PenConfig;
import com.prisario.photoeditor.view.draw.brush.EraserBrush;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Index 0 is the last undo count reported by the manager and index 1 the last redo count.
     */
    private final int[] counts = new int[2];

    @After
    public void tearDown() {
        DrawManager.getInstance().release();
    }

    /**
     * Lays the view out at exactly 200 x 200, so a 100 x 100 picture is shown at twice its size
     * and view y 100 falls on picture row 50.
     */
    private static void layout(View view) {
        FrameLayout parent = new FrameLayout(view.getContext());
        parent.addView(view);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
    }

    /**
     * A horizontal stroke across the middle, from x 20 to 180 at y.
     */
    private static void stroke(View view, float y) {
        // Every event has down time 0 and an event time equal to its x, so moves are 20 ms and 20
        // pixels apart. The up at 200 ms ends the stroke at x 180.
        long t = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= 180; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 180, y, 0));
    }

    /**
     * Sets both width limits to 10 and the colour to red, which the pixel checks below look for.
     * The touch tolerance of 4 is smaller than the 20-pixel step between moves.
     */
    private static PenConfig redPen() {
        PenConfig config = new PenConfig();
        config.setTouchTolerance(4f);
        config.setColor(Color.RED);
        config.setMinStrokeWidth(10);
        config.setMaxStrokeWidth(10);
        return config;
    }

    @Test
    public void strokeDrawsOnThePictureAndUndoRedoAndEraserWork() {
        // A grey 100 x 100 picture shown at twice its size in a 200 x 200 view.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        DrawView drawView = new DrawView(context);
        drawView.setPenConfig(redPen());
        drawView.setBrush(BrushCatalog.getBrushes(context).get(0));
        drawView.setBitmap(picture);
        layout(drawView);
        // The listener is set after setBitmap and layout, so the first counts come from the first
        // stroke.
        DrawManager.getInstance().setListener((undo, redo) -> {
            counts[0] = undo;
            counts[1] = redo;
        });

        stroke(drawView, 100);
        // The stroke lands at the picture's middle row; the picture itself is left alone.
        assertEquals(Color.RED, drawView.getResultBitmap().getPixel(50, 50));
        assertEquals(Color.GRAY, drawView.getResultBitmap().getPixel(50, 20));
        // The stroke goes into the result bitmap only; the source picture stays grey under it.
        assertEquals(Color.GRAY, picture.getPixel(50, 50));
        assertEquals(1, counts[0]);

        stroke(drawView, 40);
        // A second stroke at view y 40 marks picture row 20.
        assertEquals(Color.RED, drawView.getResultBitmap().getPixel(50, 20));
        // Undo removes only the second stroke, leaving one undo and one redo.
        drawView.restore(DrawManager.getInstance().undo());
        assertEquals(Color.GRAY, drawView.getResultBitmap().getPixel(50, 20));
        assertEquals(Color.RED, drawView.getResultBitmap().getPixel(50, 50));
        assertEquals(1, counts[0]);
        assertEquals(1, counts[1]);
        drawView.restore(DrawManager.getInstance().redo());
        assertEquals(Color.RED, drawView.getResultBitmap().getPixel(50, 20));

        // Undoing everything gives back the bare picture.
        drawView.restore(DrawManager.getInstance().undo());
        drawView.restore(DrawManager.getInstance().undo());
        assertEquals(Color.GRAY, drawView.getResultBitmap().getPixel(50, 50));
        assertEquals(0, counts[0]);
        assertEquals(2, counts[1]);

        // A new stroke drops what could be redone.
        stroke(drawView, 100);
        // A stroke made after undoing clears both redo entries.
        assertEquals(1, counts[0]);
        assertEquals(0, counts[1]);

        // The eraser uncovers the picture under the doodle.
        drawView.setBrush(new EraserBrush(context));
        stroke(drawView, 100);
        // Erasing the same row shows the grey picture underneath rather than transparency.
        assertEquals(Color.GRAY, drawView.getResultBitmap().getPixel(50, 50));
    }

    @Test
    public void blankViewDrawsOnlyWhileEnabledAndCancelGoesBackToTheAppliedDrawing() {
        DrawBlankView blankView = new DrawBlankView(context);
        blankView.setPenConfig(redPen());
        blankView.setBrush(BrushCatalog.getBrushes(context).get(0));
        layout(blankView);

        // Closed panel: touches go through to the views below.
        assertFalse(blankView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0)));

        // With drawing on, strokes go onto a blank canvas in view coordinates, so view y 100 is
        // result row 100.
        blankView.setDrawEnabled(true);
        stroke(blankView, 100);
        // apply fixes the first stroke as the state to return to; the stroke at y 40 comes after
        // it and is not applied.
        blankView.apply();
        stroke(blankView, 40);
        assertEquals(Color.RED, blankView.getResultBitmap().getPixel(100, 40));
        // Cancel: back to what was applied, which keeps the first stroke.
        blankView.restore(null);
        // restore(null) drops the unapplied stroke at y 40, leaving it transparent, while the
        // applied stroke at y 100 stays red.
        Bitmap result = blankView.getResultBitmap();
        assertEquals(0, Color.alpha(result.getPixel(100, 40)));
        assertEquals(Color.RED, result.getPixel(100, 100));
    }
}
