/*
 * Builds the video player's subtitle settings panel and keeps it matched to the video now playing.
 * createView inflates the layout and sets each control from the VideoSettings singleton. It then
 * makes this overlay the listener for most controls. Each listener writes the changed setting back
 * to VideoSettings and posts a ResultFactory event on the EventBus. The subtitle offset lives on
 * the current ImageEntity in milliseconds, is shown in seconds in the edit box, and is written
 * through ImageRepository after a delay. EventBus subscribers are registered in onResume and
 * removed in onPause, and they refresh the panel when the video or its subtitle changes.
 */
package com.prisario.gallery.module.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.ActivitySubtitleList;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.player.event.SubtitleChangedEvent;
import com.prisario.gallery.module.video.core.event.VideoChangedEvent;
import com.prisario.gallery.module.video.scan.model.ResultFactory;
import com.prisario.gallery.module.video.scan.model.ScanMarker;
import com.prisario.gallery.module.video.scan.model.SubtitleMatch;
import com.prisario.gallery.module.video.subtitle.view.ScrollColorSelectView;
import com.prisario.gallery.module.video.subtitle.view.ScrollDrawableSelectView;
import com.prisario.gallery.module.video.subtitle.view.SeekBar2;
import com.prisario.gallery.module.video.subtitle.view.SingleSelectGroup;
import com.prisario.gallery.module.video.subtitle.view.SubtitleScrollView;
import com.lb.library.DensityUtil;
import com.lb.library.TextUtils2;
import com.lb.library.TabletUtil;

import app.dialog.SubtitleDownloadDialog;
import app.data.repository.ImageRepository;
import app.core.gallery.data.event.EventBus;
import app.data.event.ImageChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import photo.view.hd.gallery.R;

public class SubtitleOverlay extends PlayerOverlay implements View.OnClickListener, ScrollColorSelectView.OnColorSelectListener,
    SeekBar2.OnSeekBarChangeListener, TextWatcher, SingleSelectGroup.OnSingleSelectListener, ScrollDrawableSelectView.OnDrawableSelectListener {

    private EditText offsetTimeEdit;
    private TextView titleText;
    private ImageView selectBox;
    /**
     * Video whose subtitle is being edited. It is reloaded from VideoPlayerManager in createView
     * and onVideoChanged, and read by the offset, download and local-list actions.
     */
    private ImageEntity currentEntity;
    private View subtitleContainer;
    private View settingContainer;
    private SeekBar2 textAlphaSeekBar;
    private TextView alphaSizeText;
    private TextView scaleSizeText;
    private SeekBar2 bgAlphaSeekBar;
    private TextView bgAlphaSizeText;
    private SeekBar2 shadowSizeSeekBar;
    private TextView shadowSizeText;
    private ImageView shadowBox;
    private SeekBar2 borderSizeSeekBar;
    private TextView borderSizeText;
    private SubtitleScrollView scrollView;

    public SubtitleOverlay(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    /**
     * Gives extra bottom padding in landscape, 32 dp instead of 16 dp, converted to pixels. It
     * does nothing until createView has found the container.
     */
    private void updatePadding() {
        if (subtitleContainer != null) {
            int px16 = DensityUtil.dp2px(activity, 16);
            int px32 = DensityUtil.dp2px(activity, isLandscape() ? 32 : 16);
            subtitleContainer.setPadding(px16, px16, px16, px32);
        }
    }

    /**
     * Text size maps to bar progress with an offset of 8, so size 8 is progress 0. With the bar
     * maximum of 56 set in createView, sizes run from 8 to 64. onProgressChanged adds the 8 back.
     */
    private int getSizeProgress() {
        return VideoSettings.getInstance().getTextSize() - 8;
    }

    /**
     * Background alpha is kept as a fraction, and scaling by 100 with truncation gives the 0–100
     * bar position, e.g. 0.5 gives 50.
     */
    private int getBgAlphaProgress() {
        return (int) (VideoSettings.getInstance().getBackgroundAlpha() * 100);
    }

    private int getBorderSizeValue() {
        return VideoSettings.getInstance().getBorderSize();
    }

    private int getShadowSizeValue() {
        return VideoSettings.getInstance().getShadowSize();
    }

    /**
     * Same fraction-to-bar scaling as the background alpha.
     */
    private int getTextAlphaProgress() {
        return (int) (VideoSettings.getInstance().getTextAlpha() * 100);
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * titleText is null until createView has run, so events that arrive before then change
     * nothing. currentEntity must already be set here.
     */
    private void refreshSubtitleInfo() {
        if (titleText == null) {
            return;
        }
        // With a subtitle path the panel shows the file name, the settings section, the enable box
        // and the offset, and the scroll view takes part of the screen height. Without one it
        // shows the "none" text, hides those parts and lets the scroll view wrap its content.
        if (currentEntity.getSubtitlePath() != null) {
            File file = new File(currentEntity.getSubtitlePath());
            titleText.setText(file.getName());
            settingContainer.setVisibility(View.VISIBLE);
            updateScrollHeight(true);
            selectBox.setVisibility(View.VISIBLE);
            // The offset is stored in milliseconds, so 1500 is shown as "1.5". Setting the text
            // fires onTextChanged, which parses it back.
            offsetTimeEdit.setText(String.valueOf(currentEntity.getSubtitleOffset() / 1000.0f));
        } else {
            updateScrollHeight(false);
            titleText.setText(R.string.subtitle_none);
            settingContainer.setVisibility(View.GONE);
            selectBox.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the offset really changes, so repeated calls with the same value from the
     * buttons, the edit box or hide() neither post events nor queue a write. The entity is changed
     * at once and a ScanMarker event is posted before the delayed write is scheduled.
     */
    private void updateSubtitleOffset(int offset) {
        if (currentEntity.getSubtitleOffset() != offset) {
            currentEntity.setSubtitleOffset(offset);
            EventBus.getInstance().post(new ScanMarker());
            // Saves the new offset in the background after a delay
            final ImageEntity entity = currentEntity;
            com.lb.library.task.DelayedTaskRunner.post("updateSubtitleOffset", () -> com.lb.library.thread.ThreadPool.get().execute(() -> {
                // The task saves the entity that was current when it was posted.
                ImageRepository.getInstance().updateImage(entity);
                EventBus.getInstance().post(ImageChangeEvent.create(0));
            }), 3000);

        }
    }

    /**
     * Measures each label's text with that label's own Paint and sets the widest width as the
     * minimum width of all four, so the labels share one width. All four ids must exist in the
     * given view.
     */
    private void equalizeTextWidths(View view) {
        int[] ids = {R.id.subtitle_text_1, R.id.subtitle_text_2, R.id.subtitle_text_3, R.id.subtitle_text_4};
        TextView[] textViews = new TextView[ids.length];
        int maxWidth = 0;
        for (int i = 0; i < ids.length; i++) {
            textViews[i] = view.findViewById(ids[i]);
            float width = textViews[i].getPaint().measureText(textViews[i].getText().toString());
            maxWidth = (int) Math.max(maxWidth, width);
        }
        for (TextView textView : textViews) {
            textView.setMinWidth(maxWidth);
        }
    }

    /**
     * The bar runs 0–100 and maps to an alpha of progress / 100, e.g. 75 gives 0.75. The listener
     * is attached after setProgress, so loading the starting value writes nothing back and posts
     * no event.
     */
    private void setupTextAlpha() {
        textAlphaSeekBar.setMax(100);
        textAlphaSeekBar.setProgress(getTextAlphaProgress());
        alphaSizeText.setText(activity.getString(R.string.format_percent, getTextAlphaProgress()));
        textAlphaSeekBar.setVertical(false);
        // Runs on every progress change and writes the setting and posts an event each time.
        textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                VideoSettings.getInstance().setTextAlpha(progress / 100.0f);
                alphaSizeText.setText(activity.getString(R.string.format_percent, progress));
                EventBus.getInstance().post(ResultFactory.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * The checkbox toggles the shadow flag itself. The size bar uses ten steps per unit: size 3
     * shows as progress 30, and progress 37 stores 3 by integer division, so the 0–100 bar gives
     * sizes 0 to 10.
     */
    public void setupShadow() {
        shadowBox.setSelected(VideoSettings.getInstance().isShadowEnabled());
        shadowBox.setOnClickListener(v -> {
            boolean select = !shadowBox.isSelected();
            shadowBox.setSelected(select);
            VideoSettings.getInstance().setShadowEnabled(select);
            EventBus.getInstance().post(ResultFactory.create());
        });

        shadowSizeSeekBar.setMax(100);
        shadowSizeSeekBar.setProgress(getShadowSizeValue() * 10);
        shadowSizeText.setText(String.valueOf(getShadowSizeValue()));
        shadowSizeSeekBar.setVertical(false);
        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                int value = progress / 10;
                VideoSettings.getInstance().setShadowSize(value);
                shadowSizeText.setText(String.valueOf(value));
                EventBus.getInstance().post(ResultFactory.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * The 0–100 bar maps to a background alpha of progress / 100, e.g. 40 gives 0.4 and shows "40"
     * as a percent.
     */
    public void setupBgAlpha() {
        bgAlphaSeekBar.setMax(100);
        bgAlphaSeekBar.setProgress(getBgAlphaProgress());
        bgAlphaSizeText.setText(activity.getString(R.string.format_percent, getBgAlphaProgress()));
        bgAlphaSeekBar.setVertical(false);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                VideoSettings.getInstance().setBackgroundAlpha(progress / 100.0f);
                bgAlphaSizeText.setText(activity.getString(R.string.format_percent, progress));
                EventBus.getInstance().post(ResultFactory.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * Five bar steps per unit: border size 4 shows as progress 20, and progress 23 stores 4, so
     * the 0–100 bar gives sizes 0 to 20.
     */
    public void setupBorderSize() {
        borderSizeSeekBar.setMax(100);
        borderSizeSeekBar.setProgress(getBorderSizeValue() * 5);
        borderSizeText.setText(String.valueOf(getBorderSizeValue()));
        borderSizeSeekBar.setVertical(false);
        borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                int value = progress / 5;
                VideoSettings.getInstance().setBorderSize(value);
                borderSizeText.setText(String.valueOf(value));
                EventBus.getInstance().post(ResultFactory.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT and is used when no subtitle is loaded. With one
     * loaded, the scroll view gets the full screen height in landscape or half of it in portrait,
     * e.g. a 1920 px tall screen in portrait gives 960. The cast needs the scroll view to sit in a
     * LinearLayout.
     */
    public void updateScrollHeight(boolean exists) {
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isPort = orientation != Configuration.ORIENTATION_LANDSCAPE;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        params.height = !exists ? -2 : TabletUtil.getScreenHeight(activity) / (!isPort ? 1 : 2);
        scrollView.setLayoutParams(params);
    }

    /**
     * Handles only the text-size bar, since the other bars have their own listeners. The percent
     * is relative to size 16: progress 4 gives size 12, and 12 * 100 / 16 = 75.
     */
    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
        int value = progress + 8;
        VideoSettings.getInstance().setTextSize(value);
        int scale = value * 100 / 16;
        scaleSizeText.setText(activity.getString(R.string.format_percent, scale));
        EventBus.getInstance().post(ResultFactory.create());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The selected position is stored directly as the alignment value.
     */
    @Override
    public void onItemSelected(ViewGroup parent, View itemView, int position) {
        VideoSettings.getInstance().setAlignment(position);
        EventBus.getInstance().post(ResultFactory.create());
    }

    /**
     * An id of 0 updates the background colour and any other id the stroke colour. The position is
     * stored as the colour value. createView calls setSelectedValue with 0 on the background
     * selector and 1 on the border selector.
     */
    @Override
    public void onDrawableSelected(int id, int position) {
        if (id == 0) {
            VideoSettings.getInstance().setBackgroundColor(position);
        } else  {
            VideoSettings.getInstance().setStrokeColor(position);
        }
        EventBus.getInstance().post(ResultFactory.create());
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {
    }

    /**
     * The selected colour is stored as the subtitle text colour and an event is posted.
     */
    @Override
    public void onColorSelected(int color) {
        VideoSettings.getInstance().setTextColor(color);
        EventBus.getInstance().post(ResultFactory.create());
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
    }

    /**
     * The current video is read first, because the offset box below and the final refresh both use
     * it.
     */
    @Override
    protected View createView() {
        currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();
        View inflate = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_subtitle_setting, null);
        subtitleContainer = inflate.findViewById(R.id.subtitle_container);
        settingContainer = inflate.findViewById(R.id.subtitle_setting_container);
        scrollView = inflate.findViewById(R.id.scroll_view);
        scrollView.setOnClickListener(this);
        inflate.findViewById(R.id.subtitle_outside_1).setOnClickListener(this);
        ScrollColorSelectView colorSelect = inflate.findViewById(R.id.subtitle_color_select);
        SeekBar2 sizeSelect = inflate.findViewById(R.id.subtitle_size_select);
        scaleSizeText = inflate.findViewById(R.id.subtitle_scale_size);
        textAlphaSeekBar = inflate.findViewById(R.id.subtitle_text_alpha_select);
        alphaSizeText = inflate.findViewById(R.id.subtitle_alpha_size);

        ScrollDrawableSelectView subtitleBackgroundSelect = inflate.findViewById(R.id.subtitle_background_select);
        subtitleBackgroundSelect.setSelectedValue(0);
        subtitleBackgroundSelect.setOnDrawableSelectListener(this);

        ScrollDrawableSelectView subtitleBorderColorSelect = inflate.findViewById(R.id.subtitle_border_color_select);
        subtitleBorderColorSelect.setSelectedValue(1);
        subtitleBorderColorSelect.setOnDrawableSelectListener(this);

        bgAlphaSeekBar = inflate.findViewById(R.id.subtitle_bg_alpha_select);
        bgAlphaSizeText = inflate.findViewById(R.id.subtitle_bg_alpha_size);

        borderSizeSeekBar = inflate.findViewById(R.id.subtitle_border_size_select);
        borderSizeText = inflate.findViewById(R.id.subtitle_border_size);

        shadowSizeSeekBar = inflate.findViewById(R.id.subtitle_shadow_size_select);
        shadowSizeText = inflate.findViewById(R.id.subtitle_shadow_size);

        offsetTimeEdit = inflate.findViewById(R.id.subtitle_offset_time);
        // The text is set before the watcher is added, so the starting value does not pass through
        // onTextChanged.
        offsetTimeEdit.setText(String.valueOf(currentEntity.getSubtitleOffset() / 1000.0f));
        offsetTimeEdit.addTextChangedListener(this);
        titleText = inflate.findViewById(R.id.subtitle_title);
        selectBox = inflate.findViewById(R.id.subtitle_select_box);
        selectBox.setSelected(VideoSettings.getInstance().isSubtitleEnabled());
        selectBox.setOnClickListener(v -> {
            boolean select = !selectBox.isSelected();
            selectBox.setSelected(select);
            VideoSettings.getInstance().setSubtitleEnabled(select);
            EventBus.getInstance().post(ResultFactory.create());
        });
        SingleSelectGroup group = inflate.findViewById(R.id.alignment_group);
        group.setOnSingleSelectListener(this);
        shadowBox = inflate.findViewById(R.id.subtitle_shadow_box);

        colorSelect.setSelectedColor(VideoSettings.getInstance().getSubtitleColor());
        group.setSelectedPosition(VideoSettings.getInstance().getAlignment());
        subtitleBackgroundSelect.showValue(VideoSettings.getInstance().getBackgroundColor());
        subtitleBorderColorSelect.showValue(VideoSettings.getInstance().getStrokeColor());
        colorSelect.setOnColorSelectListener(this);
        // A maximum of 56 plus the offset of 8 gives text sizes 8 to 64.
        sizeSelect.setMax(56);
        sizeSelect.setProgress(getSizeProgress());
        // Same formula as onProgressChanged, so size 16 shows 100 percent.
        int scale = (getSizeProgress() + 8) * 100 / 16;
        scaleSizeText.setText(activity.getString(R.string.format_percent, scale));
        sizeSelect.setVertical(false);
        sizeSelect.setOnSeekBarChangeListener(this);
        setupTextAlpha();
        setupBgAlpha();
        setupBorderSize();
        setupShadow();
        equalizeTextWidths(inflate);
        inflate.findViewById(R.id.subtitle_download).setOnClickListener(this);
        inflate.findViewById(R.id.subtitle_local).setOnClickListener(this);
        inflate.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        inflate.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        inflate.findViewById(R.id.subtitle_outside).setOnClickListener(this);
        subtitleContainer.setOnClickListener(this);
        // Calling the subscriber directly re-reads the current video and fills the title and
        // settings section right away, without waiting for an event.
        onVideoChanged(new VideoChangedEvent());
        updatePadding();
        return inflate;
    }

    /**
     * When the panel closes, a blank or lone "-" offset text is replaced by "0". Setting that text
     * fires onTextChanged, which treats "0" as offset 0.
     */
    @Override
    public void hide() {
        super.hide();
        String str = offsetTimeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            offsetTimeEdit.setText("0");
            return;
        }
        if (str.startsWith("-") && str.length() == 1) {
            offsetTimeEdit.setText("0");
        }
    }

    @Override
    protected Drawable createBackground() {
        return activity.getResources().getDrawable(R.drawable.video_play_more_shape_tb);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.subtitle_download) {
            // Records through setKeepPlaying whether the player was playing, then pauses and
            // closes the panel before the download dialog opens.
            activity.setKeepPlaying(VideoPlayerManager.getInstance().isPlaying());
            VideoPlayerManager.getInstance().pause();
            hide();
            new SubtitleDownloadDialog(activity, currentEntity).show();
            return;
        }
        if (id == R.id.subtitle_local) {
            ActivitySubtitleList.start(activity, currentEntity);
            return;
        }
        // The buttons step the offset by 100 ms and stop at ±9,999,000 ms, the same ±9999 s bound
        // that onTextChanged applies. A click past the bound does nothing, e.g. 9,998,950 + 100 =
        // 9,999,050 is over it and ignored.
        if (id == R.id.subtitle_offset_minus) {
            int decreased = currentEntity.getSubtitleOffset() - 100;
            if (decreased < -9999000) {
                return;
            }
            updateSubtitleOffset(decreased);
            offsetTimeEdit.setText(String.valueOf(decreased / 1000.0f));
            // The cursor goes to the end, so further typing appends to the new value.
            offsetTimeEdit.setSelection(offsetTimeEdit.length());
            return;
        }
        if (id == R.id.subtitle_offset_plus) {
            int increased = currentEntity.getSubtitleOffset() + 100;
            if (increased > 9999000) {
                return;
            }
            updateSubtitleOffset(increased);
            offsetTimeEdit.setText(String.valueOf(increased / 1000.0f));
            offsetTimeEdit.setSelection(offsetTimeEdit.length());
            return;
        }
        // Taps on the empty areas around and inside the panel close it.
        if (id == R.id.subtitle_outside
            || id == R.id.subtitle_outside_1
            || id == R.id.subtitle_container
            || id == R.id.scroll_view) {
            hide();
        }
    }

    /**
     * Applies a loaded subtitle only when it belongs to the video shown here, and ignores results
     * for other videos or results without a subtitle. If createView has not run yet, currentEntity
     * is first filled from the player.
     */
    @Subscribe
    public void onSubtitleLoadResult(SubtitleMatch searchResult) {
        if (currentEntity == null) {
            currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();
        }
        if (currentEntity != null && currentEntity.equals(searchResult.getEntity())) {
            if (searchResult.getSubtitle() == null) {
                return;
            }
            currentEntity.setSubtitlePath(searchResult.getSubtitle().getName());
            refreshSubtitleInfo();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text or a lone minus sign, both normal while typing, count as offset 0.
        String str = s.toString().trim();
        if (TextUtils.isEmpty(str)) {
            updateSubtitleOffset(0);
            return;
        }
        if (str.startsWith("-") && str.length() == 1) {
            updateSubtitleOffset(0);
            return;
        }
        // Offset is entered in seconds with one decimal, limited to +/-9999 s
        boolean hasError = false;
        // A leading dot gets a zero, so ".5" becomes "0.5" and is written back to the box.
        if (str.startsWith(".")) {
            str = "0" + str;
            hasError = true;
        }
        String[] split = str.split("\\.");
        // Extra decimals are cut, not rounded, so "1.27" becomes "1.2".
        if (split.length > 1 && split[1].length() > 1) {
            split[1] = split[1].substring(0, 1);
            str = split[0] + "." + split[1];
            hasError = true;
        }
        float value = TextUtils2.parseFloat(str, -1);
        int offset = (int) (value * 1000);
        // Values past the bound are replaced by the bound text, e.g. "12000" becomes "9999.0".
        if (offset > 9999000) {
            str = "9999.0";
            hasError = true;
        } else if (offset < -9999000) {
            str = "-9999.0";
            hasError = true;
        }
        // Corrected text is written back instead of saved. setText fires onTextChanged again with
        // the corrected string, which passes the checks and is saved on that pass.
        if (hasError) {
            offsetTimeEdit.setText(str);
            offsetTimeEdit.setSelection(str.length());
        } else {
            updateSubtitleOffset(offset);
        }
    }

    /**
     * Reloads the current video from the player, so later offset edits and subtitle picks apply to
     * it.
     */
    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        currentEntity = VideoPlayerManager.getInstance().getCurrentVideo();
        refreshSubtitleInfo();
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangedEvent event) {
        refreshSubtitleInfo();
    }

    /**
     * Subscribers receive events only between onResume and onPause.
     */
    @Override
    public void onResume() {
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getInstance().unregister(this);
    }

    /**
     * If the panel is open, it is hidden and shown again, and its padding is recomputed for the
     * new orientation. A closed panel is left alone.
     */
    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        if (isShowing()) {
            hide();
            show();
            updatePadding();
        }
    }
}
