/*
 * Lets the user pick one of six slideshow animation types, holding the choice in selectedIndex
 * until confirm. The index starts from AppPrefs, each option row only moves it and repaints the
 * checkmarks through refreshSelection, and confirm writes it back to AppPrefs, passes the matching
 * localized name from SlideShowController.animNames to the listener and dismisses. Cancel
 * dismisses without saving.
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
 * 放映-动画类型选择弹窗
 *
 */
public class SlideAnimDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Index 0 to 5 in row order random, fade, slide, flip, cube, card; it also indexes
     * SlideShowController.animNames on confirm, so it must stay inside that array.
     */
    private int selectedIndex;
    private final SlideAnimListener listener;
    private ColorImageView randomCheck, fadeCheck, slideCheck, flipCheck, cubeCheck, cardCheck;

    public SlideAnimDialog(Context context, SlideAnimListener listener) {
        super(context);
        this.listener = listener;
        selectedIndex = AppPrefs.getInstance().getSlideAnimType();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_slide_anim, null);
        view.findViewById(R.id.random_layout).setOnClickListener(this);
        view.findViewById(R.id.fade_layout).setOnClickListener(this);
        view.findViewById(R.id.slide_layout).setOnClickListener(this);
        view.findViewById(R.id.flip_layout).setOnClickListener(this);
        view.findViewById(R.id.cube_layout).setOnClickListener(this);
        view.findViewById(R.id.card_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        randomCheck = view.findViewById(R.id.random_checked);
        fadeCheck = view.findViewById(R.id.fade_checked);
        slideCheck = view.findViewById(R.id.slide_checked);
        flipCheck = view.findViewById(R.id.flip_checked);
        cubeCheck = view.findViewById(R.id.cube_checked);
        cardCheck = view.findViewById(R.id.card_checked);
        // Runs after the check views are found, since refreshSelection dereferences all six of
        // them.
        refreshSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Option taps only change the in-memory index; nothing persists until confirm.
        int id = v.getId();
        if (id == R.id.random_layout) {
            selectedIndex = 0;
            refreshSelection();
        } else if (id == R.id.fade_layout) {
            selectedIndex = 1;
            refreshSelection();
        } else if (id == R.id.slide_layout) {
            selectedIndex = 2;
            refreshSelection();
        } else if (id == R.id.flip_layout) {
            selectedIndex = 3;
            refreshSelection();
        } else if (id == R.id.cube_layout) {
            selectedIndex = 4;
            refreshSelection();
        } else if (id == R.id.card_layout) {
            selectedIndex = 5;
            refreshSelection();
        } else if (id == R.id.dialog_confirm) {
            // The pref is saved before the listener call, so a listener reading AppPrefs sees the
            // new value.
            AppPrefs.getInstance().setSlideAnimType(selectedIndex);
            if (listener != null) {
                // The listener gets the display string, not the index; e.g. index 2 passes the
                // string resource at animNames[2].
                listener.onAnimSelected(context.getString(SlideShowController.animNames[selectedIndex]));
            }
            dismiss();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    /**
     * Clears all marks, then selects the one for selectedIndex; a value outside 0 to 5 leaves
     * every mark cleared.
     */
    private void refreshSelection() {
        clearSelection();
        switch (selectedIndex) {
            case 0:
                randomCheck.setSelected(true);
                break;
            case 1:
                fadeCheck.setSelected(true);
                break;
            case 2:
                slideCheck.setSelected(true);
                break;
            case 3:
                flipCheck.setSelected(true);
                break;
            case 4:
                cubeCheck.setSelected(true);
                break;
            case 5:
                cardCheck.setSelected(true);
                break;
        }
    }

    /**
     * Must cover all six marks so only one stays selected after a switch.
     */
    private void clearSelection() {
        randomCheck.setSelected(false);
        fadeCheck.setSelected(false);
        slideCheck.setSelected(false);
        flipCheck.setSelected(false);
        cubeCheck.setSelected(false);
        cardCheck.setSelected(false);
    }

    public interface SlideAnimListener {
        void onAnimSelected(String value);
    }
}
