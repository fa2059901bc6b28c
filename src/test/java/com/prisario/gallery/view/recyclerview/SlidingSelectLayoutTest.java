/*
 * Wraps a RecyclerView with a 3-column grid of 12 items in a SlidingSelectLayout, measures and
 * lays it out by hand at 300 by 400 px, and feeds it synthetic touch events. The listener writes
 * each callback into calls as text, so one string comparison checks the exact order of start,
 * range, end and section events.
 */
package com.prisario.gallery.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A sideways slide over a 3-column grid of 100 px cells reports the range from the first cell to
 * the one under the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingSelectLayoutTest {

    private SlidingSelectLayout layout;
    /**
     * Listener callbacks in arrival order, as text.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Down time of the current gesture, reused by its later events.
     */
    private long downTime;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new SlidingSelectLayout(context);
        RecyclerView recyclerView = new RecyclerView(context);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // Position 6 spans the whole row, like a section header.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows are 0-2, 3-5, 6 alone, then 7-9, so position 6 fills y 200 to 300.
                return position == 6 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // With 300 px of width over 3 spans, each cell is 100 by 100 px, so x/100 gives
                // the column and y/100 the row.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 12;
            }
        });
        layout.addView(recyclerView, new ViewGroup.LayoutParams(300, 400));
        new FrameLayout(context).addView(layout);
        // No window lays the views out here, so measure and layout are run by hand with exact
        // sizes.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 400);
        layout.setOnSlideListener(new SlidingSelectLayout.OnSlideListener() {
            @Override
            public void selectRange(int start, int end) {
                calls.add("range " + start + "-" + end);
            }

            @Override
            public void onSlideStart(int position) {
                calls.add("start " + position);
            }

            @Override
            public void onSlideEnd() {
                calls.add("end");
            }

            @Override
            public void onSectionClick(int position) {
                calls.add("section " + position);
            }
        });
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Each event carries the gesture's down time and no meta state.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        layout.dispatchTouchEvent(event);
        // Events come from a pool and go back to it once dispatched.
        event.recycle();
    }

    @Test
    public void slideSelectsFromFirstCellToCellUnderFinger() {
        layout.setSelectionEnabled(true);
        // The finger lands on cell 0 at (50,50).
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // The first sideways move starts the slide and reports only the start cell, range 0-0,
        // though the finger is now over cell 1.
        touch(MotionEvent.ACTION_MOVE, 150, 55);
        // (250,150) is column 2, row 1, so cell 5 and range 0-5.
        touch(MotionEvent.ACTION_MOVE, 250, 150);
        // Back over cells already reported: the range shrinks again.
        touch(MotionEvent.ACTION_MOVE, 150, 50);
        touch(MotionEvent.ACTION_UP, 150, 50);
        assertEquals("[start 0, range 0-0, range 0-5, range 0-1, end]", calls.toString());
    }

    @Test
    public void noSlideOutsideSelectionOrOnVerticalMovesOrHeaders() {
        // Selection off: a sideways move selects nothing.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 250, 50);
        touch(MotionEvent.ACTION_UP, 250, 50);
        layout.setSelectionEnabled(true);
        // A vertical move scrolls instead.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // Mostly vertical movement leaves the touch to scrolling, and nothing is reported.
        touch(MotionEvent.ACTION_MOVE, 55, 250);
        touch(MotionEvent.ACTION_UP, 55, 250);
        // A slide that starts on the full-width row reports the section, not a range.
        touch(MotionEvent.ACTION_DOWN, 50, 250);
        touch(MotionEvent.ACTION_MOVE, 250, 250);
        touch(MotionEvent.ACTION_UP, 250, 250);
        assertEquals("[section 6]", calls.toString());
    }
}
