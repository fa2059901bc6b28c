/*
 * Lets the user choose a set of subtitle languages from two lists that share one mutable list of
 * choices. createContentView loads the preferred languages and the full list from
 * SubtitleLanguages, then sets up a horizontal RecyclerView of chosen languages and a vertical one
 * of all languages, both backed by LanguageAdapter. Tapping an entry in the full list adds or
 * removes it, and tapping remove on a chosen chip removes it; either action refreshes both lists.
 * Confirm closes the dialog and, only when at least one language remains, saves the list and
 * passes it to the listener.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.video.subtitle.download.SubtitleLanguages;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.country.Language;
import com.lb.library.DensityUtil;
import com.lb.library.CollectionUtil;

import java.util.List;

import photo.view.hd.gallery.R;

public class LanguageDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Filled in createContentView. The holders add to and remove from this list in place, so it
     * has to be a list that supports add and remove.
     */
    private List<Language> selectedLanguages;
    private List<Language> availableLanguages;
    private final LanguageConfirmListener listener;
    private LinearLayoutManager selectedLayoutManager;
    private LanguageAdapter selectedAdapter;
    private LanguageAdapter availableAdapter;

    protected LanguageDialog(Context context, LanguageConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        this.selectedLanguages = SubtitleLanguages.getPreferredLanguages();
        this.availableLanguages = SubtitleLanguages.getAllLanguages();

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_subtitle_language, null);
        RecyclerView selectedRecycler = contentView.findViewById(R.id.subtitle_language_recycler1);
        selectedRecycler.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(context, 6.0f)));
        selectedRecycler.setLayoutManager(selectedLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Adapter type 0 shows selectedLanguages as removable chips; type 1 shows
        // availableLanguages with a select icon.
        selectedRecycler.setAdapter(selectedAdapter = new LanguageAdapter(inflater, 0));
        RecyclerView availableRecycler = contentView.findViewById(R.id.subtitle_language_recycler2);
        availableRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        availableRecycler.setAdapter(availableAdapter = new LanguageAdapter(inflater, 1));

        contentView.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.subtitle_confirm) {
            // With an empty selection, confirm only closes the dialog. Nothing is saved and the
            // listener is not called, so the earlier preference stays in effect.
            dismiss();
            if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                SubtitleLanguages.savePreferredLanguages(selectedLanguages);
                if (listener != null) {
                    listener.onLanguagesConfirmed(selectedLanguages);
                }
            }
        } else if (viewId == R.id.subtitle_cancel) {
            dismiss();
        }
    }

    /**
     * Called on confirm with the chosen list after it is saved, and only when that list is
     * non-empty.
     */
    interface LanguageConfirmListener {
        void onLanguagesConfirmed(List<Language> languages);
    }

    private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Language language;
        private final TextView nameText;
        public SelectedLanguageHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.language_item_name);
            ImageView removeView = itemView.findViewById(R.id.language_item_remove);
            removeView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameText.setText(language.getName());
        }

        @Override
        public void onClick(View v) {
            // List.remove(Object) drops the first equal entry. Both adapters are refreshed so that
            // the full list's icon for this language turns off as well.
            selectedLanguages.remove(language);
            selectedAdapter.notifyDataSetChanged();
            availableAdapter.notifyDataSetChanged();
        }
    }

    private class AvailableLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Language language;
        private final TextView nameText;
        private final ImageView selectIcon;

        public AvailableLanguageHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.language_item_name);
            selectIcon = itemView.findViewById(R.id.language_item_select);
            itemView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language  = language;
            nameText.setText(language.getName());
            // The icon reflects membership in selectedLanguages at bind time. This is why every
            // change also notifies the available adapter, so the icons are rebound.
            boolean selected = selectedLanguages.contains(language);
            selectIcon.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            // The icon's selected state decides between add and remove. Adding appends to the end,
            // and the chip list scrolls to its last position to show it; with two languages
            // chosen, adding a third scrolls to position 2.
            if (!selectIcon.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
                selectedLayoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
            }
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final int listType; // 0 = selected (horizontal), 1 = available (vertical)

        public LanguageAdapter(LayoutInflater inflater, int listType) {
            this.inflater = inflater;
            this.listType = listType;
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(listType == 0 ? selectedLanguages : availableLanguages);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row gets the adapter's list type as its view type, so each adapter only ever
            // creates one holder class.
            return listType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // View type 1 binds an AvailableLanguageHolder and any other value a
            // SelectedLanguageHolder. For the two types used, 0 and 1, this matches the split in
            // onCreateViewHolder.
            if (holder.getItemViewType() == 1) {
                ((AvailableLanguageHolder) holder).bind(availableLanguages.get(position));
            } else {
                ((SelectedLanguageHolder) holder).bind(selectedLanguages.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SelectedLanguageHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_horizontal, parent, false));
            }
            return new AvailableLanguageHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_vertical, parent, false));
        }
    }
}
