/*
 * Lets the user pick one of four slideshow play orders, kept in selectedMode until confirm. The
 * mode comes from AppPrefs at construction; option rows change it and repaint the checkmarks via
 * refreshSelection, confirm saves it to AppPrefs, hands the localized name from
 * SlideShowController.slideModeNames to the listener and dismisses, and cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.slide.viewpager.SlideShowController;
import com.prisario.gallery.module.theme.view.ColorImageView;

import app.common.AppPrefs;

import photo.view.hd.gallery.R;

/**
 * 放映-播放顺序选择弹窗
 *
 */
public class SlideModeDialog extends BaseDialog implements View.OnClickListener {

    private final SlideModeListener listener;
    /**
     * 0 shuffle, 1 order, 2 loop all, 3 backwards; also used as an index into
     * SlideShowController.slideModeNames on confirm.
     */
    private int selectedMode;
    private ColorImageView shuffleCheck, orderCheck, loopAllCheck, backwardsCheck;

    public SlideModeDialog(Context context, SlideModeListener listener) {
        super(context);
        this.listener = listener;
        selectedMode = AppPrefs.getInstance().getSlideMode();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_slide_mode, null);
        view.findViewById(R.id.slide_shuffle_layout).setOnClickListener(this);
        view.findViewById(R.id.slide_order_layout).setOnClickListener(this);
        view.findViewById(R.id.slide_loop_all_layout).setOnClickListener(this);
        view.findViewById(R.id.slide_backwards_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        shuffleCheck = view.findViewById(R.id.slide_shuffle_checked);
        orderCheck = view.findViewById(R.id.slide_order_checked);
        loopAllCheck = view.findViewById(R.id.slide_loop_all_checked);
        backwardsCheck = view.findViewById(R.id.slide_backwards_checked);
        // Must follow the findViewById calls, as refreshSelection touches all four check views.
        refreshSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Row taps change only the in-memory mode; AppPrefs is untouched until confirm, so cancel
        // drops the change.
        int id = v.getId();
        if (id == R.id.slide_shuffle_layout) {
            selectedMode = 0;
            refreshSelection();
        } else if (id == R.id.slide_order_layout) {
            selectedMode = 1;
            refreshSelection();
        } else if (id == R.id.slide_loop_all_layout) {
            selectedMode = 2;
            refreshSelection();
        } else if (id == R.id.slide_backwards_layout) {
            selectedMode = 3;
            refreshSelection();
        } else if (id == R.id.dialog_confirm) {
            // Saved before notifying, so a listener reading AppPrefs sees the new mode; e.g. mode
            // 3 passes the string at slideModeNames[3].
            AppPrefs.getInstance().setSlideMode(selectedMode);
            if (listener != null) {
                listener.onModeSelected(context.getString(SlideShowController.slideModeNames[selectedMode]));
            }
            dismiss();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    /**
     * Clears every mark first so exactly one is set for modes 0 to 3; any other stored value
     * leaves none selected.
     */
    private void refreshSelection() {
        clearSelection();
        switch (selectedMode) {
            case 0:
                shuffleCheck.setSelected(true);
                break;
            case 1:
                orderCheck.setSelected(true);
                break;
            case 2:
                loopAllCheck.setSelected(true);
                break;
            case 3:
                backwardsCheck.setSelected(true);
                break;
        }
    }

    /**
     * Resets all four marks; a new option needs its mark added here and in refreshSelection.
     */
    private void clearSelection() {
        shuffleCheck.setSelected(false);
        orderCheck.setSelected(false);
        loopAllCheck.setSelected(false);
        backwardsCheck.setSelected(false);
    }

    public interface SlideModeListener {
        void onModeSelected(String value);
    }
}
