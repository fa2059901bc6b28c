/*
 * Checks that dragging a photo from one cell of a two-cell collage onto the other swaps the two
 * photos, and that nothing is swapped when a drag stays inside one cell or swapping is turned off.
 * setUp builds a fresh view for each test, gives it a two-photo template and two 40 x 40 bitmaps,
 * and lays it out at 400 x 200. The tests then find cells by x alone: x 60, 100 and 160 fall in
 * the left cell and x 300 in the right. drag sends one down, move and up sequence at y 100.
 */
package com.prisario.photoeditor.view;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollageSwapTest {

    private CollageView view;
    private CollagePhoto left;
    private CollagePhoto right;

    @Before
    public void setUp() {
        view = new CollageView(RuntimeEnvironment.getApplication());
        left = new CollagePhoto("/left.jpg");
        right = new CollagePhoto("/right.jpg");
        // Two photos side by side in a 400 x 200 collage.
        view.setTemplate(Template.getDefault(2));
        view.setPhotos(Arrays.asList(left, right), Arrays.asList(
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // Exact measure specs and a layout fix the view at 400 x 200, which the touch coordinates
        // in every test assume.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
    }

    private void drag(float fromX, float toX) {
        // All three events share one down time and are 50 ms apart. Only one move is sent, so the
        // view sees a jump straight from fromX to toX.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void dragOntoAnotherCellSwapsThePhotos() {
        // The finger goes down in the left cell at x 100 and is lifted in the right cell at x 300.
        drag(100, 300);
        assertSame(right, view.getItems().get(0).getPhoto());
        assertSame(left, view.getItems().get(1).getPhoto());
        // The left photo now fills the right cell.
        assertSame(view.getItems().get(1), itemAt(300));
    }

    @Test
    public void noSwapInsideTheCellOrWhileSwappingIsOff() {
        // A drag that stays in its cell only moves the photo in it.
        drag(60, 160);
        // Both x 60 and x 160 lie in the left cell, so item 0 must still hold the left photo.
        assertSame(left, view.getItems().get(0).getPhoto());

        // This repeats the cross-cell drag from the first test, which now must leave both photos
        // in place.
        view.setSwapEnabled(false);
        drag(100, 300);
        assertSame(left, view.getItems().get(0).getPhoto());
        assertSame(right, view.getItems().get(1).getPhoto());
    }

    /**
     * Returns the first item whose area contains (x, 100), or null if none does. Callers compare
     * the result by identity, so the check shows that the swapped item also fills the target cell.
     */
    private Object itemAt(float x) {
        for (int i = 0; i < view.getItems().size(); i++) {
            if (view.getItems().get(i).contains(x, 100)) {
                return view.getItems().get(i);
            }
        }
        return null;
    }
}
