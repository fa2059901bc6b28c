/*
 * Fills a horizontal thumbnail list with every template for the current template's photo count,
 * each drawn by TemplateDrawable as grey cell boxes. Tapping a thumbnail applies that template to
 * the template group and starts editing. Editing is what makes the tapped index count as selected.
 * Back, or the owner calling setEditing(false), ends editing, and the list then reports no
 * selection.
 */
package app.template.panel;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.List;

import photo.editor.adapter.ThumbnailAdapter;
import photo.view.hd.gallery.R;

/**
 * The other templates for the same number of photos. While editing, the template last tapped is
 * marked; leaving the page (or back) ends editing.
 */
public class TemplateListPanel extends BasePanel implements ThumbnailAdapter.ThumbnailCallback {

    private final TemplateViewGroup templateGroup;
    private final ThumbnailAdapter adapter;
    /**
     * Kept in the same order as the thumbnails given to the adapter, so an adapter position
     * indexes straight into this list.
     */
    private List<Template> templates = new ArrayList<>();
    /**
     * Keeps the last tapped position even after editing ends; getSelectedIndex hides it then.
     */
    private int selectedIndex = -1;
    private boolean editing;

    public TemplateListPanel(Activity activity, TemplateViewGroup templateGroup) {
        super(activity);
        this.templateGroup = templateGroup;
        // Inflated without a parent; the panel's owner places rootView.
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
        Template current = templateGroup.getTemplate();
        // With no template set there is no photo count, so the list keeps its old thumbnails.
        if (current == null) {
            return;
        }
        templates = Template.getTemplates(current.getAmount());
        List<Drawable> thumbnails = new ArrayList<>();
        for (Template template : templates) {
            thumbnails.add(new TemplateDrawable(template));
        }
        adapter.setThumbnails(thumbnails);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // The selected index depends on editing, so the adapter redraws its marks after every
        // change.
        adapter.refreshSelection();
    }

    @Override
    public boolean onBackPressed() {
        // While editing, the first back only ends editing and consumes the press. The next back
        // returns false so the owner can handle it.
        if (editing) {
            setEditing(false);
            return true;
        }
        return false;
    }

    @Override
    public int getSelectedIndex() {
        // Outside editing this gives −1, so no thumbnail is marked.
        return editing ? selectedIndex : -1;
    }

    @Override
    public void onItemSelected(int position) {
        selectedIndex = position;
        editing = true;
        // Applies the tapped template at once; selectedIndex and editing are set first so the
        // index reported afterwards matches it.
        templateGroup.setTemplate(templates.get(position));
    }

    /**
     * The template's cells as grey boxes.
     */
    private static class TemplateDrawable extends Drawable {

        private final Template template;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Template cells are fractions of the drawable's bounds: they are multiplied by its width
         * and height and then offset by its left and top.
         */
        TemplateDrawable(Template template) {
            this.template = template;
            paint.setColor(0xFFB0B0B0);
        }

        @Override
        public void draw(Canvas canvas) {
            float width = getBounds().width();
            float height = getBounds().height();
            // Every box is pulled in by 4% of the shorter side on each edge. For the intrinsic
            // 96×96 size the gap is 3.84, so a cell from 0 to 0.5 is drawn from 3.84 to 44.16.
            float gap = Math.min(width, height) * 0.04f;
            for (RectF cell : template.getCells()) {
                canvas.drawRect(getBounds().left + cell.left * width + gap, getBounds().top + cell.top * height + gap,
                        getBounds().left + cell.right * width - gap, getBounds().top + cell.bottom * height - gap, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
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
            // Translucent, because the boxes leave the gaps and margins unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
