/*
 * Builds three pages in one container with a tab strip switching between them, and acts on the
 * sticker view's current sticker only when it is a text sticker. Fonts come from FontStore's list,
 * and the last list entry opens the shop for more. A font handed back by the shop is added to the
 * store and applied. The font path in use is remembered to highlight its entry. Each show
 * refreshes the font list and the colour panel.
 */
package lib.app.editor.ui.overlay;

import android.graphics.Typeface;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.view.sticker.StickerItem;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.List;

import app.ui.color.ColorPanel;
import lib.app.editor.data.font.FontStore;
import photo.view.hd.gallery.R;

/**
 * Styles the selected text sticker: tab 0 its font (the last entry opens the shop's font page,
 * request 35), tab 1 its colours (the ColorPanel), tab 2 its alignment.
 */
public class TextPanel extends OverlayPanel implements View.OnClickListener {

    private final StickerView stickerView;
    private final ColorPanel colorPanel;
    private final FontAdapter fontAdapter;
    private final View[] pages;
    private String selectedFont;

    public TextPanel(AppCompatActivity activity, StickerView stickerView) {
        super(activity, R.layout.editor_text_panel, 240);
        this.stickerView = stickerView;
        FrameLayout content = rootView.findViewById(R.id.textContent);

        // The parent is passed only for layout parameters; false leaves adding the page to the
        // explicit addView calls below.
        View fontPage = activity.getLayoutInflater().inflate(R.layout.editor_list_page, content, false);
        RecyclerView fontList = fontPage.findViewById(R.id.pageList);
        fontList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        fontAdapter = new FontAdapter();
        fontList.setAdapter(fontAdapter);

        colorPanel = new ColorPanel(activity, this, stickerView, true);
        // ColorPanel adds its own view into the container, which becomes page 1 through
        // getPanelView.
        colorPanel.onAttach(content);

        View alignPage = activity.getLayoutInflater().inflate(R.layout.editor_align_page, content, false);
        alignPage.findViewById(R.id.alignLeft).setOnClickListener(this);
        alignPage.findViewById(R.id.alignCenter).setOnClickListener(this);
        alignPage.findViewById(R.id.alignRight).setOnClickListener(this);

        content.addView(fontPage);
        content.addView(alignPage);
        // The array order is the tab order, so a tab position indexes its page.
        pages = new View[]{fontPage, colorPanel.getPanelView(), alignPage};

        TabLayout tabLayout = rootView.findViewById(R.id.textTabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.editor_font));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.editor_style));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.editor_align));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first added tab was selected before the listener existed, so page 0 is shown here by
        // hand.
        showPage(0);
        rootView.findViewById(R.id.textClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    private void showPage(int index) {
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    private StickerItem currentText() {
        Object sticker = stickerView.getCurrentSticker();
        // Any other kind of sticker, or none, gives null, and callers then leave the sticker
        // alone.
        return sticker instanceof StickerItem ? (StickerItem) sticker : null;
    }

    /**
     * Gives font (taken in the shop; null when none was taken) to the selected text sticker and
     * keeps it in the font list.
     */
    public void setFont(FontEntity font) {
        if (font == null) {
            return;
        }
        // The font enters the store first, so the list shows it when notifyDataSetChanged rebinds.
        FontStore.getInstance().addFont(font);
        applyFont(font);
    }

    private void applyFont(FontEntity font) {
        // The path is kept even when no text sticker is selected, so the list still highlights the
        // chosen font.
        selectedFont = font.getPath();
        StickerItem item = currentText();
        if (item != null) {
            item.setFont(font);
            item.updateLayout();
            stickerView.invalidate();
        }
        // Rebinds every entry so the highlight moves to the new font.
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * Brings the pages up to date with the selected sticker.
     */
    public void refresh() {
        fontAdapter.notifyDataSetChanged();
        colorPanel.refresh();
    }

    @Override
    protected void onShow() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        StickerItem item = currentText();
        // Alignment buttons do nothing while no text sticker is selected.
        if (item == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.alignLeft) {
            item.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        } else if (id == R.id.alignRight) {
            item.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        } else {
            item.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }
        item.updateLayout();
        stickerView.invalidate();
    }

    /**
     * The fonts, each named in its own typeface, then the shop entry.
     */
    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

        @Override
        public int getItemCount() {
            // One more than the font count: the shop entry sits at position fonts.size().
            return FontStore.getInstance().getFonts().size() + 1;
        }

        @Override
        public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(activity).inflate(R.layout.editor_item_font, parent, false));
        }

        @Override
        public void onBindViewHolder(FontHolder holder, int position) {
            List<FontEntity> fonts = FontStore.getInstance().getFonts();
            if (position < fonts.size()) {
                FontEntity font = fonts.get(position);
                holder.nameView.setText(font.getName());
                // Each entry's typeface is created from the font file at every bind.
                holder.nameView.setTypeface(Typeface.createFromFile(font.getPath()));
                // The entry whose path equals the remembered one is highlighted, compared by path.
                holder.itemView.setSelected(font.getPath().equals(selectedFont));
            } else {
                holder.nameView.setText(R.string.editor_more_fonts);
                holder.nameView.setTypeface(Typeface.DEFAULT);
                holder.itemView.setSelected(false);
            }
        }

        class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final TextView nameView;

            FontHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.fontName);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 while the list is being laid out again, which the
                // position >= 0 check below ignores.
                int position = getAdapterPosition();
                List<FontEntity> fonts = FontStore.getInstance().getFonts();
                // The last position is the shop entry; request code 35 is the one the overview
                // names.
                if (position == fonts.size()) {
                    ShopActivity.start(activity, 1, 1, false, 35);
                } else if (position >= 0) {
                    applyFont(fonts.get(position));
                }
            }
        }
    }
}
