package editor.panel.collage;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;

import java.util.ArrayList;
import java.util.List;

import photo.editor.adapter.ThumbnailAdapter;
import photo.view.hd.gallery.R;

/**
 * The collage tab's gradient backdrops. A tap goes through the tab panel, which keeps the image,
 * backdrop and texture choices apart; the backdrop chosen is marked until another kind of
 * background replaces it.
 */
public class FramePanel extends BasePanel implements ThumbnailAdapter.ThumbnailCallback {

    private final CollageParentView parentView;
    private final CollageTabPanel tabPanel;
    private final ThumbnailAdapter adapter;
    private int selectedId;

    public FramePanel(AppCompatActivity activity, CollageParentView parentView, CollageTabPanel tabPanel, TabHeader tabHeader) {
        super(activity);
        this.parentView = parentView;
        this.tabPanel = tabPanel;
        rootView = activity.getLayoutInflater().inflate(R.layout.editor_list_page, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.pageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        List<Drawable> thumbnails = new ArrayList<>();
        for (int id : GlitchFilterUtils.patternIds) {
            thumbnails.add(ContextCompat.getDrawable(activity, id));
        }
        adapter = new ThumbnailAdapter(activity, thumbnails, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Makes the gradient frameId (a drawable) the backdrop.
     */
    public void selectFrame(int frameId) {
        selectedId = frameId;
        parentView.setBackgroundContent(ContextCompat.getDrawable(activity, frameId));
        adapter.refreshSelection();
    }

    /**
     * Removes the backdrop.
     */
    public void clearFrame() {
        selectedId = 0;
        parentView.setBackgroundContent(null);
        adapter.refreshSelection();
    }

    /**
     * Only moves the mark: frameId, or null for none.
     */
    public void setSelectedItem(Integer frameId) {
        selectedId = frameId == null ? 0 : frameId;
        adapter.refreshSelection();
    }

    public void refreshFrames() {
        adapter.refreshSelection();
    }

    /**
     * An effect now makes the background; the backdrop mark goes.
     */
    public void applyEffect() {
        setSelectedItem(null);
    }

    public void applyShadow() {
        setSelectedItem(null);
    }

    public void applyTexture() {
        setSelectedItem(null);
    }

    @Override
    public int getSelectedIndex() {
        for (int i = 0; i < GlitchFilterUtils.patternIds.length; i++) {
            if (GlitchFilterUtils.patternIds[i] == selectedId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemSelected(int position) {
        tabPanel.selectFrame(GlitchFilterUtils.patternIds[position]);
    }
}
