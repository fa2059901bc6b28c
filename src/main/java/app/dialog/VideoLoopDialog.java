/*
 * Lets the user pick a video loop mode: none (0), single (1) or all (2). The working mode is read
 * from VideoSettings in the constructor, changed by row clicks and redrawn through
 * refreshSelection. Confirm saves it to VideoSettings, passes the mode's display label to the
 * listener and dismisses, while cancel drops the choice.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.module.video.player.VideoSettings;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import photo.view.hd.gallery.R;

public class VideoLoopDialog extends BaseDialog implements View.OnClickListener {

    private ColorImageView noneChecked;
    private ColorImageView singleChecked;
    private ColorImageView allChecked;
    private final LoopModeListener listener;

    /**
     * 当前循环模式
     */
    private int loopMode;

    public VideoLoopDialog(Context context, LoopModeListener listener) {
        super(context);
        this.listener = listener;
        // The starting mode is the one stored when this dialog object is constructed, not when its
        // view is built.
        this.loopMode = VideoSettings.getInstance().getLoopMode();
    }

    /**
     * Clears every mark, then selects and tints the one for loopMode; a value outside 0 to 2
     * leaves all cleared.
     */
    private void refreshSelection() {
        clearSelection();
        switch (loopMode) {
            case 0:
                noneChecked.setSelected(true);
                noneChecked.setTinted(true);
                break;
            case 1:
                singleChecked.setSelected(true);
                singleChecked.setTinted(true);
                break;
            case 2:
                allChecked.setSelected(true);
                allChecked.setTinted(true);
                break;
        }
    }

    private void clearSelection() {
        noneChecked.setSelected(false);
        singleChecked.setSelected(false);
        allChecked.setSelected(false);

        noneChecked.setTinted(false);
        singleChecked.setTinted(false);
        allChecked.setTinted(false);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_loop, null);
        view.findViewById(R.id.loop_none_layout).setOnClickListener(this);
        view.findViewById(R.id.loop_single_layout).setOnClickListener(this);
        view.findViewById(R.id.loop_all_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        noneChecked = view.findViewById(R.id.loop_none_checked);
        singleChecked = view.findViewById(R.id.loop_single_checked);
        allChecked = view.findViewById(R.id.loop_all_checked);
        // Runs after the three check-mark views are found, since refreshSelection touches each of
        // them.
        refreshSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loop_none_layout) { // 不循环
            loopMode = 0;
        } else if (id == R.id.loop_single_layout) { // 循环当前
            loopMode = 1;
        } else if (id == R.id.loop_all_layout) { // 列表循环
            loopMode = 2;
        } else if (id == R.id.dialog_confirm) {
            // Saved before the listener runs, so the listener already sees the new setting.
            VideoSettings.getInstance().setLoopMode(loopMode);
            if (listener != null) {
                // loopMode indexes VideoOverlayView.LOOP_LABELS, so that array's order must match
                // the codes 0, 1 and 2; e.g. mode 1 sends the string for LOOP_LABELS[1].
                listener.onLoopModeSelected(context.getString(VideoOverlayView.LOOP_LABELS[loopMode]));
            }
            dismiss();
            return;
        } else if (id == R.id.dialog_cancel) {
            dismiss();
            return;
        } else {
            // Views not handled above return early, so refreshSelection runs only after loopMode
            // changed.
            return;
        }
        refreshSelection();
    }

    public interface LoopModeListener {

        /**
         * 选择循环模式
         *
         * @param loopMode label
         */
        void onLoopModeSelected(String loopMode);
    }
}
