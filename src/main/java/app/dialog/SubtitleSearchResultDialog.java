/*
 * Dialog that lists subtitle search results and downloads the one the user picks. A RecyclerView
 * shows each SubtitleInfo as a row with its name, language and size. Tapping a row stores it in
 * selectedSubtitle, which the dialog and every holder share, and rebinds all rows so only the
 * matching one shows its check. Confirm with a selection dismisses, shows a SubtitleDialog for
 * that subtitle, and starts SubtitleDownloader.download into the subtitle directory with the
 * stored listener; without a selection it only shows a toast. Any dismissal resumes playback when
 * the host VideoPlayActivity wants to keep playing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.video.subtitle.callback.SubtitleSearchListener;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.player.VideoUiHelper;
import com.prisario.gallery.module.video.subtitle.download.SubtitleDownloader;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.library.AppHolder;
import com.lb.library.CollectionUtil;
import com.lb.library.ColorUtil;
import com.lb.library.TextUtils2;
import com.lb.library.ToastUtil;
import com.lb.library.progress.ProgressHelper;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import app.common.FilePaths;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class SubtitleSearchResultDialog extends BaseDialog implements View.OnClickListener {
    private final SubtitleSearchListener listener;
    private final SubtitleRequest request;
    private final List<SubtitleInfo> subtitles;
    /**
     * Null until the user taps a row; each holder compares it with its own item to draw the check.
     */
    private SubtitleInfo selectedSubtitle;
    /**
     * Kept as a field so a holder can trigger a refresh of every row.
     */
    private SearchResultAdapter adapter;

    /**
     * Protected, so only this package or subclasses build it. The list is stored by reference, not
     * copied.
     */
    protected SubtitleSearchResultDialog(Context context, SubtitleRequest request, ArrayList<SubtitleInfo> subtitles, SubtitleSearchListener listener) {
        super(context);
        this.request = request;
        this.subtitles = subtitles;
        this.listener = listener;
    }

    public void showProgress(Activity activity, String msg) {
        ProgressHelper.show(activity, msg);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_subtitle_search_result, null);
        RecyclerView recyclerView = view.findViewById(R.id.subtitle_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new SearchResultAdapter(inflater));
        view.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        view.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        setOnDismissListener(dialog -> {
            if (context instanceof VideoPlayActivity) {
                if (((VideoPlayActivity) context).isKeepPlaying())
                    VideoPlayerManager.getInstance().play();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subtitle_confirm) {
            if (selectedSubtitle != null) {
                // Dismissing first runs the dismiss listener, so playback may resume while the
                // download starts.
                dismiss();
                // download
                new SubtitleDialog(context, request, selectedSubtitle).show();
                // The cast assumes an Activity context. The progress indicator goes to the app's
                // current top activity rather than to this context.
                SubtitleDownloader.download((Activity) context, request, selectedSubtitle, FilePaths.getSubtitleDir(), listener);
                showProgress(AppHolder.getInstance().getTopActivity(), context.getString(R.string.subtitle_downloading));
            } else {
                ToastUtil.show(context, R.string.toast_change_setting_reoperation);
            }
        } else if (id == R.id.subtitle_cancel) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // System bars are made visible before the dialog appears.
        VideoUiHelper.setSystemBarsHidden((Activity) context, false);
        super.show();
    }

    private class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;
        private final ImageView checkView;
        private SubtitleInfo subtitle;

        public SearchResultHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.search_result_item_name);
            checkView = itemView.findViewById(R.id.search_result_item_select);
            itemView.setOnClickListener(this);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            nameView.setTextColor(theme.getTextColor());
            // The tint selector is built from the theme's text and theme colors, so toggling the
            // check's selected state in updateSelection switches its color.
            ImageViewCompat.setImageTintList(checkView, ColorUtil.createSelector(theme.getTextColor(), theme.getThemeColor()));
        }

        /**
         * Joins the name, a space and the language, a comma, and the formatted size, then colors
         * everything after the name with the text color. For example, name "a.srt", language "en"
         * and size "12 kB" give "a.srt en,12 kB", with the span running from 5 to 5 + 3 + 5 + 1 =
         * 14, the full length.
         */
        private CharSequence buildInfoText(SubtitleInfo subtitle) {
            String name = subtitle.getName();
            String lan = " " + subtitle.getLanguage();
            String size = Formatter.formatFileSize(itemView.getContext(), subtitle.getSize());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name + lan + "," + size);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(theme.getTextColor()), name.length(), name.length() + lan.length() + size.length() + 1
                    , SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        }

        private void updateSelection() {
            checkView.setSelected(TextUtils2.isEqual(selectedSubtitle, this.subtitle));
        }

        public void bind(SubtitleInfo subtitle) {
            this.subtitle = subtitle;
            nameView.setText(buildInfoText(subtitle));
            updateSelection();
        }

        @Override
        public void onClick(View v) {
            // Tapping the already selected row does nothing, so a choice cannot be cleared by
            // tapping.
            if (!TextUtils2.isEqual(selectedSubtitle, subtitle)) {
                selectedSubtitle = subtitle;
                // The payload is ignored because only the two-argument onBindViewHolder is
                // overridden. Every row is therefore fully rebound and recomputes its check
                // against the new selection.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
            }
        }
    }

    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultHolder> {
        private final LayoutInflater inflater;

        public SearchResultAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(subtitles);
        }

        @Override
        public void onBindViewHolder(SearchResultHolder holder, int position) {
            // Binding sets the row's item, text and check state together, so a recycled holder
            // never keeps a stale item.
            holder.bind(subtitles.get(position));
        }

        @Override
        public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchResultHolder(inflater.inflate(R.layout.dialog_subtitle_search_result_item, parent, false));
        }
    }
}
