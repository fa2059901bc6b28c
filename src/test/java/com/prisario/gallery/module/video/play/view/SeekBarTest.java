/*
 * Checks, on Robolectric, that a vertical seek bar turns a touch position into progress: a 40 by
 * 200 px bar with max 100 is touched at its vertical middle and must report 50.
 */
package com.prisario.gallery.module.video.play.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.view.hd.gallery.R;

/**
 * A tap on a vertical seek bar moves the thumb under the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekBarTest {

    @Test
    public void aTapHalfwayUpAVerticalBarGivesHalfTheMax() {
        SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.sbVertical, "true").build());
        bar.setMax(100);
        // Measure and layout give the bar its 200 px height, and the touch position is read
        // against that size.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 200);
        // y = 100 is the middle of the 200 px height, so 100 / 200 × 100 = 50 whichever end the
        // bar counts from.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        assertEquals(50, bar.getProgress());
    }
}
