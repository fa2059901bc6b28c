/*
 * Edits the collage's cell spacing and corner radius with one 0 to 100 slider shared by both. The
 * button last tapped, held in currentButton, picks which CollageView value the slider reads in
 * refresh and writes in onProgressChanged, scaled against that option's dp maximum converted to
 * pixels. Back is consumed only while the slider row is shown.
 */
package editor.panel.collage;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.view.collage.CollageView;

import photo.view.hd.gallery.R;

/**
 * The collage's cell options: the gap between cells and the roundness of their corners. Choosing
 * an option shows its slider (0 to 100: up to 24 dp of gap, or 32 dp of corner radius); back
 * hides the slider first.
 */
public class AdjustPage extends BasePanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final int MAX_SPACING_DP = 24;
    private static final int MAX_CORNER_DP = 32;

    private final CollageView collageView;
    private final View controls;
    private final SeekBar seekBar;
    private final TextView valueText;
    private final View spacingButton;
    private final View cornerButton;
    private View currentButton;

    public AdjustPage(Activity activity, CollageView collageView) {
        super(activity);
        this.collageView = collageView;
        rootView = activity.getLayoutInflater().inflate(R.layout.editor_adjust_page, null);
        controls = rootView.findViewById(R.id.adjustControls);
        seekBar = rootView.findViewById(R.id.adjustSeekBar);
        valueText = rootView.findViewById(R.id.adjustValue);
        spacingButton = rootView.findViewById(R.id.adjustSpacing);
        cornerButton = rootView.findViewById(R.id.adjustCorner);
        spacingButton.setOnClickListener(this);
        cornerButton.setOnClickListener(this);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        currentButton = spacingButton;
        setControlsVisible(false);
    }

    public void setControlsVisible(boolean visible) {
        controls.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A button shows as selected only while the controls are visible and it is the current
        // option, so hiding clears both marks.
        spacingButton.setSelected(visible && currentButton == spacingButton);
        cornerButton.setSelected(visible && currentButton == cornerButton);
        if (visible) {
            refresh();
        }
    }

    public boolean isControlsVisible() {
        return controls.getVisibility() == View.VISIBLE;
    }

    @Override
    public void refresh() {
        int maxPx = DensityUtil.dp2px(activity, currentButton == spacingButton ? MAX_SPACING_DP : MAX_CORNER_DP);
        int value = currentButton == spacingButton ? collageView.getSpacing() : collageView.getCornerRadius();
        // Converts pixels back to progress. Example: if MAX_SPACING_DP comes to 48 px and the
        // spacing is 12 px, 12 * 100 / 48 gives 25.
        seekBar.setProgress(Math.round(value * 100f / maxPx));
        valueText.setText(String.valueOf(seekBar.getProgress()));
    }

    @Override
    public boolean onBackPressed() {
        if (isControlsVisible()) {
            setControlsVisible(false);
            // True tells the caller back was used up here, so only a second back leaves the page.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both option buttons share this listener; the tapped view becomes the current option.
        currentButton = v;
        setControlsVisible(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueText.setText(String.valueOf(progress));
        // setProgress from refresh also lands here with fromUser false; returning keeps that from
        // writing a rounded value back into the view.
        if (!fromUser) {
            return;
        }
        if (currentButton == spacingButton) {
            // Integer pixel math truncates: with 48 px at the maximum, progress 25 gives 48 * 25 /
            // 100 = 12 px.
            collageView.setSpacing(DensityUtil.dp2px(activity, MAX_SPACING_DP) * progress / 100);
        } else {
            collageView.setCornerRadius(DensityUtil.dp2px(activity, MAX_CORNER_DP) * progress / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
