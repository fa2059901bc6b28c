/*
 * Drives a StickerView with touch events and checks both the geometry of the current sticker and
 * the listener calls the view makes. setUp lays the view out at 400 x 400 and installs a listener
 * that adds one word per callback to heard. It then adds a 100 x 100 sticker, so each test starts
 * with heard holding added and that sticker current. touch sends one-finger events at a chosen
 * event time, which decides whether two taps count as a double tap, and twoFingers builds
 * two-pointer events for pinches.
 */
package com.prisario.photoeditor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.base.StickerBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks are recorded in order, so a test can compare the whole sequence as one
     * string.
     */
    private final List<String> heard = new ArrayList<>();
    private StickerView stickerView;
    private StickerBase sticker;

    @Before
    public void setUp() {
        stickerView = new StickerView(context);
        stickerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        stickerView.layout(0, 0, 400, 400);
        stickerView.setListener(new StickerListener() {
            @Override
            public void onStickerAdded(StickerBase s) {
                heard.add("added");
            }

            @Override
            public void onStickerRemoved(StickerBase s) {
                heard.add("removed");
            }

            @Override
            public void onStickerDoubleTapped(StickerBase s) {
                heard.add("double");
            }

            @Override
            public void onStickerSelected(StickerBase s) {
                heard.add("selected");
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                heard.add("blank");
            }
        });
        // A 100 x 100 sticker lands in the middle: (150, 150) to (250, 250).
        sticker = new BitmapSticker(context, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        stickerView.addSticker(sticker);
    }

    private boolean touch(int action, long time, float x, float y) {
        // Down time is always 0 and only the event time changes. Returns whether the view took the
        // event.
        return stickerView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /**
     * Builds a two-pointer event with pointer ids 0 and 1 at the given points.
     */
    private static MotionEvent twoFingers(int action, long time, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Pointer count 2, no meta or button state, precision 1 on both axes, and device, edge
        // flags, source and flags all 0.
        return MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * The half-pixel tolerance allows for float rounding in the sticker's matrix.
     */
    private static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 0.5f);
        assertEquals(y, point.y, 0.5f);
    }

    @Test
    public void dragMovesHandleScalesAndTurnsPinchScales() {
        // Only the add from setUp has been reported so far, and the added sticker is current.
        assertEquals("[added]", heard.toString());
        assertSame(sticker, stickerView.getCurrentSticker());

        // A drag on the sticker moves it with the finger.
        touch(MotionEvent.ACTION_DOWN, 0, 200, 200);
        // In total the finger moves by (60, 40), so the centre goes from (200, 200) to (260, 240).
        touch(MotionEvent.ACTION_MOVE, 10, 230, 210);
        touch(MotionEvent.ACTION_MOVE, 20, 260, 240);
        touch(MotionEvent.ACTION_UP, 30, 260, 240);
        assertPoint(260, 240, sticker.getMappedCenter());
        assertEquals(1f, sticker.getScale(), 0.01f);

        // The bottom-right handle, pulled to twice its distance and a quarter turn round the
        // centre, doubles the sticker and turns it by 90 degrees.
        touch(MotionEvent.ACTION_DOWN, 100, 310, 290);
        // After the drag, the bottom-right corner is at (310, 290), which is (50, 50) from the
        // centre. Moving it to (160, 340) gives an offset of (-100, 100): twice as long, and
        // turned a quarter turn. The result is scale 2 and rotation 90, with the centre unchanged.
        touch(MotionEvent.ACTION_MOVE, 110, 160, 340);
        touch(MotionEvent.ACTION_UP, 120, 160, 340);
        assertEquals(2f, sticker.getScale(), 0.01f);
        assertEquals(90f, sticker.getRotation(), 0.5f);
        assertPoint(260, 240, sticker.getMappedCenter());

        // Two fingers brought to half their distance halve it and carry it with their midpoint.
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_DOWN, 220, 240, 0));
        // The first finger is down on the sticker at (220, 240), and a second goes down at (300,
        // 240): 80 apart, with their midpoint at (260, 240).
        stickerView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 210, 220, 240, 300, 240));
        // The fingers move to (240, 260) and (280, 260): 40 apart, with their midpoint at (260,
        // 260). Scale 2 halves to 1, and the centre follows the midpoint.
        stickerView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 220, 240, 260, 280, 260));
        assertEquals(1f, sticker.getScale(), 0.01f);
        assertPoint(260, 260, sticker.getMappedCenter());
    }

    @Test
    public void tapsSelectDoubleTapBlankTouchAndDelete() {
        // A second, 40 x 40 sticker. Translating its matrix to (0, 0) moves it to the top-left
        // corner, away from the first sticker.
        StickerBase second = new BitmapSticker(context, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        stickerView.addSticker(second);
        second.getMatrix().setTranslate(0, 0);
        // Clears the two added entries, so only callbacks from the touches below are compared.
        heard.clear();

        // A tap on the first sticker picks it; a second quick tap is a double tap.
        touch(MotionEvent.ACTION_DOWN, 0, 200, 200);
        // A down and up 50 ms apart at one point form a tap. A second tap 50 ms after the first up
        // is reported as a double tap, with no second selected.
        touch(MotionEvent.ACTION_UP, 50, 200, 200);
        touch(MotionEvent.ACTION_DOWN, 100, 200, 200);
        touch(MotionEvent.ACTION_UP, 150, 200, 200);
        assertEquals("[selected, double]", heard.toString());

        // A touch where no sticker is drops the pick and is not taken.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 1000, 380, 380));
        // (380, 380) is outside both stickers, so the view reports blank, returns false for the
        // down, and leaves no sticker current.
        assertNull(stickerView.getCurrentSticker());

        // The delete button at the picked sticker's top-left corner removes it.
        touch(MotionEvent.ACTION_DOWN, 2000, 20, 20);
        // A tap at (20, 20), inside the second sticker, selects it.
        touch(MotionEvent.ACTION_UP, 2050, 20, 20);
        // A tap at (0, 0), that sticker's top-left corner, hits its delete button.
        touch(MotionEvent.ACTION_DOWN, 3000, 0, 0);
        touch(MotionEvent.ACTION_UP, 3050, 0, 0);
        assertEquals("[selected, double, blank, selected, removed]", heard.toString());
        // Only the first sticker remains.
        assertEquals(1, stickerView.getStickerCount());
    }
}
