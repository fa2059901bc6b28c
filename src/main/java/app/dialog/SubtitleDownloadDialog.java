/*
 * Dialog that gathers a subtitle search keyword and a language list for a video, then starts the
 * search. The keyword field is prefilled with the video file name and limited to 80 characters.
 * The languages start from SubtitleLanguages' preferred list and can be changed through
 * LanguageDialog, which calls updateLanguageText back. Confirm builds a SubtitleRequest, shows a
 * SubtitleDialog that also acts as the search callback, and shows a progress indicator before
 * closing. Any other dismissal resumes playback when the host is a VideoPlayActivity that wants to
 * keep playing.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.subtitle.download.SubtitleDownloader;
import com.prisario.gallery.module.video.subtitle.download.SubtitleLanguages;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.prisario.privacy.ColorClickableSpan;
import com.lb.country.Language;
import com.lb.library.EditTextUtil;
import com.lb.library.LogConfig;
import com.lb.library.ToastUtil;
import com.lb.library.progress.ProgressHelper;

import app.core.base.theme.ThemeManager;

import java.io.File;
import java.util.List;

import photo.view.hd.gallery.R;

public class SubtitleDownloadDialog extends BaseDialog implements View.OnClickListener {
    private final ImageEntity imageEntity;
    private EditText editText;
    private TextView languageView;
    private TextView searchFromView;
    /**
     * Current language choice. It is replaced wholesale each time updateLanguageText runs and is
     * copied into the request on confirm.
     */
    private List<Language> languages;
    // playback resumes on dismiss unless a search was started
    private boolean resumeOnDismiss = true;

    public SubtitleDownloadDialog(Context context, ImageEntity imageEntity) {
        super(context);
        this.imageEntity = imageEntity;
    }

    /**
     * Builds the label, a colon and a space, then the display names joined by commas with no
     * trailing comma, and makes only the names clickable. For example, a label "Language" with
     * English and French gives "Language: English,French", with the span starting at index 10.
     */
    private void updateLanguageText(List<Language> languages) {
        StringBuilder text = new StringBuilder(getContext().getResources().getString(R.string.subtitle_language) + ": ");
        int index = text.length();
        this.languages = languages;
        for (int i = 0; i < this.languages.size(); i++) {
            Language language = this.languages.get(i);
            text.append(language.getDisplayName());
            if (i != this.languages.size() - 1) {
                text.append(",");
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text.toString());
        ColorClickableSpan clickableSpan = new ColorClickableSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        // The dialog itself is the span's listener, so a click on the names reaches onClick, which
        // opens LanguageDialog through the language view's id.
        clickableSpan.setOnClickListener(this);
        ssb.setSpan(clickableSpan, index, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languageView.setText(ssb);
    }

    @SuppressLint("StringFormatInvalid")
    private CharSequence createSearchFromText() {
        Resources resources = getContext().getResources();
        String text = resources.getString(R.string.subtitle_search_from, "www.opensubtitles.org");
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ColorClickableSpan clickableSpan = new ColorClickableSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        clickableSpan.setOnClickListener(this);
        // If the translated string lacks the host name, the span falls back to the start of the
        // text.
        int index = text.indexOf("www.opensubtitles.org");
        if (index < 0) {
            index = 0;
        }
        // 21 is the length of the host name string, so the span covers exactly that name.
        ssb.setSpan(clickableSpan, index, index + 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_subtitle_download, null);
        searchFromView = view.findViewById(R.id.subtitle_search_from);
        // LinkMovementMethod is needed for the clickable spans in these two views to receive taps.
        searchFromView.setMovementMethod(LinkMovementMethod.getInstance());
        searchFromView.setText(createSearchFromText());
        languageView = view.findViewById(R.id.subtitle_language);
        languageView.setMovementMethod(LinkMovementMethod.getInstance());
        editText = view.findViewById(R.id.subtitle_edit);
        EditTextUtil.setMaxLength(editText, 80);
        // The prefill is the video file's name, extension included.
        editText.setText(new File(imageEntity.getPath()).getName());
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
            editText.setHighlightColor(editText.getResources().getColor(R.color.edit_text_height_hint_night));
        } else {
            editText.setHighlightColor(editText.getResources().getColor(R.color.edit_text_height_hint_day));
        }
        view.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        view.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        updateLanguageText(SubtitleLanguages.getPreferredLanguages());
        setOnDismissListener(dialog -> {
            if (resumeOnDismiss && context instanceof VideoPlayActivity) {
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
            String string = EditTextUtil.getText(editText, true);
            // An empty keyword keeps the dialog open and shows a toast.
            if (TextUtils.isEmpty(string)) {
                ToastUtil.show(context, R.string.rename_not_empty);
                return;
            }
            SubtitleRequest request = new SubtitleRequest();
            request.setVideo(imageEntity);
            request.setLanguages(this.languages);
            request.setKeyword(string);
            request.setUserAgent("YOUR_OPENSUBTITLES_USER_AGENT");
            // A null third argument gives the searching variant; the same dialog is passed to
            // search as its result callback.
            SubtitleDialog subtitleSearchingDialog = new SubtitleDialog(context, request, null);
            subtitleSearchingDialog.show();
            // Both casts assume the dialog was created with an Activity context.
            SubtitleDownloader.search((Activity) context, request, subtitleSearchingDialog);
            showProgress((Activity) context, context.getString(R.string.subtitle_searching));
            // Cleared before dismiss so the dismiss listener skips resuming playback while the
            // search runs.
            resumeOnDismiss = false;
            dismiss();
        } else if (id == R.id.subtitle_cancel) {
            dismiss();
        } else if (id == R.id.subtitle_language) {
            new LanguageDialog(context, this::updateLanguageText).show();
        } else if (id == R.id.subtitle_search_from) {
            searchFromView.setText(searchFromView.getText());
            Uri uri = Uri.parse("https://www.opensubtitles.org");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Tagging the intent with the package name lets the browser reuse one window for this
            // app's launches.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                if (LogConfig.DEBUG) {
                    LogConfig.log("Exception", e.toString());
                }
            }
        }
    }

    /**
     * Delegates to ProgressHelper, which shows the indicator for the given activity rather than
     * inside this dialog.
     */
    public void showProgress(Activity activity, String msg) {
        ProgressHelper.show(activity, msg);
    }
}
