/*
 * Shows saved search entries as plain text rows and hands the tapped entry to a listener.
 * setHistories and setClickEnabled both redraw every row. While clicks are disabled, each row is
 * dimmed and taps are ignored.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.SearchItem;

import java.util.List;

import photo.view.hd.gallery.R;

public class SearchHistoryAdapter extends HeaderAdapter {
    private final BaseGalleryActivity activity;
    private List<SearchItem> histories;
    private final OnHistoryClickListener listener;
    private boolean clickEnabled = true;

    public interface OnHistoryClickListener {
        void onHistoryClick(SearchItem searchItem);
    }

    public SearchHistoryAdapter(BaseGalleryActivity activity, OnHistoryClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected int getContentCount() {
        // Until setHistories is called the list is null, so no rows are shown.
        return histories == null ? 0 : histories.size();
    }

    @Override
    public void onBindContent(BaseHolder holder, int pos, List<Object> payloads) {
        HistoryHolder historyHolder = (HistoryHolder) holder;
        // The content position is used directly as the index into the history list.
        SearchItem item = histories.get(pos);
        historyHolder.textView.setText(item.getName());
        // Rows fade to 20% opacity while clicks are disabled, showing they do not respond.
        historyHolder.itemView.setAlpha(clickEnabled ? 1.0f : 0.2f);
    }

    @Override
    public BaseHolder onCreateContent(ViewGroup viewGroup, int type) {
        // The row is inflated without a parent view.
        return new HistoryHolder(
                activity.getLayoutInflater().inflate(R.layout.item_search_history, null));
    }

    public void setHistories(List<SearchItem> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
        // Every row is redrawn so the dimming matches the new state.
        notifyDataSetChanged();
    }

    class HistoryHolder extends BaseHolder implements View.OnClickListener {
        TextView textView;

        HistoryHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.history_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while disabled, when no listener was given or while the row has no
            // position.
            if (clickEnabled && listener != null && getAdapterPosition() >= 0) {
                listener.onHistoryClick(histories.get(getAdapterPosition()));
            }
        }
    }
}
