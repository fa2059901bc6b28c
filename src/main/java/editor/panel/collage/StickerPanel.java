/*
 * Lists tiled textures from GlitchFilterUtils.textureIds for the collage background. The ids
 * currently listed live in shown, filled in full by reloadStickers or filtered by searchStickers,
 * and showList turns them into the adapter's thumbnails; adapter positions therefore index into
 * shown, and the mark is found by looking up selectedId there. Taps go to
 * CollageTabPanel.selectSticker, and setSelectedSticker sets the tiled backdrop and the mark.
 */
package editor.panel.collage;

import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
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
import java.util.Locale;

import photo.editor.adapter.ThumbnailAdapter;
import photo.view.hd.gallery.R;

/**
 * The collage tab's tiled textures. A search keeps the textures whose resource name holds the
 * keyword, and the tab header shows the keyword. A tap goes through the tab panel like the
 * backdrops.
 */
public class StickerPanel extends BasePanel implements ThumbnailAdapter.ThumbnailCallback {

    private final CollageParentView parentView;
    private final CollageTabPanel tabPanel;
    private final TabHeader tabHeader;
    private final ThumbnailAdapter adapter;
    /**
     * Resource ids in the order listed; rebuilt on every search or reload.
     */
    private final List<Integer> shown = new ArrayList<>();
    private int selectedId = -1;

    public StickerPanel(AppCompatActivity activity, CollageParentView parentView, CollageTabPanel tabPanel, TabHeader tabHeader) {
        super(activity);
        this.parentView = parentView;
        this.tabPanel = tabPanel;
        // Set before reloadStickers below, which writes to the header.
        this.tabHeader = tabHeader;
        rootView = activity.getLayoutInflater().inflate(R.layout.editor_list_page, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.pageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ThumbnailAdapter(activity, new ArrayList<Drawable>(), this);
        recyclerView.setAdapter(adapter);
        reloadStickers();
    }

    public void searchStickers(String keyword) {
        shown.clear();
        // Both sides are lowercased with Locale.ROOT so the match does not change with the device
        // language; keyword must not be null. An empty keyword keeps every texture, and the header
        // then hides since its title is empty.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (int id : GlitchFilterUtils.textureIds) {
            if (activity.getResources().getResourceEntryName(id).toLowerCase(Locale.ROOT).contains(key)) {
                shown.add(id);
            }
        }
        tabHeader.setTitle(keyword);
        showList();
    }

    public void reloadStickers() {
        shown.clear();
        for (int id : GlitchFilterUtils.textureIds) {
            shown.add(id);
        }
        tabHeader.setTitle(null);
        showList();
    }

    private void showList() {
        List<Drawable> thumbnails = new ArrayList<>();
        for (int id : shown) {
            thumbnails.add(ContextCompat.getDrawable(activity, id));
        }
        adapter.setThumbnails(thumbnails);
    }

    /**
     * Makes the texture resourceId the tiled background; -1 only takes the mark away.
     */
    public void setSelectedSticker(int resourceId) {
        selectedId = resourceId;
        if (resourceId != -1) {
            // The decoded bitmap is repeated on both axes to fill the backdrop.
            parentView.setBackgroundContent(new BitmapShader(BitmapFactory.decodeResource(activity.getResources(), resourceId),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        adapter.refreshSelection();
    }

    @Override
    public int getSelectedIndex() {
        // Boxed lookup; gives -1 when nothing is selected or the selected texture is filtered out
        // of the current list.
        return shown.indexOf(selectedId);
    }

    @Override
    public void onItemSelected(int position) {
        // Maps the position in the filtered list back to its resource id.
        tabPanel.selectSticker(shown.get(position));
    }
}
