/*
 * Lists the layouts FreestyleLayoutHelper offers for the FreeStyleView's current photo count, each
 * drawn as a LayoutDrawable thumbnail. A tap applies the layout to the view and enters editing
 * mode, in which getSelectedIndex reports the tapped position so the adapter can mark it; outside
 * editing it reports -1. refresh runs on every show, so the list follows changes in the number of
 * photos.
 */
package freestyle.panel;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayout;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import photo.editor.adapter.ThumbnailAdapter;
import photo.view.hd.gallery.R;

/**
 * The layouts for the canvas's photos. While editing, the layout last tapped is marked; leaving
 * the page (or back) ends editing.
 */
public class FreestyleShapePanel extends BasePanel implements ThumbnailAdapter.ThumbnailCallback {

    private final FreeStyleView freeStyleView;
    private final ThumbnailAdapter adapter;
    /**
     * Replaced on each refresh; positions from the adapter index into the latest list.
     */
    private List<FreestyleLayout> layouts = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean editing;

    public FreestyleShapePanel(Activity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.freeStyleView = freeStyleView;
        rootView = activity.getLayoutInflater().inflate(R.layout.editor_list_page, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.pageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ThumbnailAdapter(activity, new ArrayList<Drawable>(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShow() {
        refresh();
    }

    @Override
    public void refresh() {
        // Fetched again each time because the layouts offered depend on how many photos are on the
        // canvas.
        layouts = FreestyleLayoutHelper.get().getLayouts(freeStyleView.getItemCount());
        List<Drawable> thumbnails = new ArrayList<>();
        for (FreestyleLayout layout : layouts) {
            thumbnails.add(new LayoutDrawable(layout));
        }
        adapter.setThumbnails(thumbnails);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        adapter.refreshSelection();
    }

    @Override
    public boolean onBackPressed() {
        // Consumed only while editing, so the first back just drops the mark and a second one
        // leaves the page.
        if (editing) {
            setEditing(false);
            return true;
        }
        return false;
    }

    @Override
    public int getSelectedIndex() {
        return editing ? selectedIndex : -1;
    }

    @Override
    public void onItemSelected(int position) {
        selectedIndex = position;
        editing = true;
        freeStyleView.setLayout(layouts.get(position));
    }

    /**
     * A layout as tilted grey boxes, one per location.
     */
    private static class LayoutDrawable extends Drawable {

        private final FreestyleLayout layout;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LayoutDrawable(FreestyleLayout layout) {
            this.layout = layout;
            paint.setColor(0xFFB0B0B0);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            for (FreestyleLayout.Location location : layout.getLocation()) {
                // Location width and height give the box centre as fractions of the bounds; scale
                // is the box width as a fraction of the bound width, and the height is 0.75 of
                // that. Example: 100 by 100 bounds at 0,0 with centre 0.5, 0.5 and scale 0.4 give
                // half 20 and the box 30 to 70 across, 35 to 65 down.
                float half = bounds.width() * location.getScale() / 2;
                float x = bounds.left + bounds.width() * location.getWidth();
                float y = bounds.top + bounds.height() * location.getHeight();
                // Saving and restoring around the rotation keeps each box's turn from carrying
                // into the next.
                canvas.save();
                // Turns the canvas by getRotate degrees about the box centre, so the box tilts in
                // place.
                canvas.rotate(location.getRotate(), x, y);
                canvas.drawRect(x - half, y - half * 0.75f, x + half, y + half * 0.75f, paint);
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the boxes need not cover the bounds and the alpha can be
            // lowered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
