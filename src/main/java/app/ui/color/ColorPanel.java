/*
 * Builds a panel that edits four style channels of the sticker currently selected in a
 * StickerView: gradient, solid color, border and shadow, each with a color and an intensity value.
 * One of four tab views is selected at a time, and every read and write goes to that tab's
 * channel; the seek bar listener, the refresh routine and all three view holder types consult the
 * shared selectedTab field to decide which channel that is. A horizontal list of solid colors,
 * headed by a 'none' entry, serves every tab, and a second list of two-stop gradients is shown
 * only for the gradient and border tabs. Each color tap is wrapped in a StickerEditRecord with
 * before and after snapshots and pushed to the HistoryManager; seek bar drags are recorded the
 * same way only when live preview is on. After a change, the lists are repainted with a "check"
 * payload so that only the selection marks are rebound.
 */
package app.ui.color;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.utils.color.ColorRepository;
import com.prisario.photoeditor.utils.color.ColorType;
import com.prisario.photoeditor.utils.color.ColorValue;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;
import com.prisario.photoeditor.view.sticker.StickerItem;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.DensityUtil;
import com.lb.library.TabletUtil;

import photo.view.hd.gallery.R;

import app.photo.editor.edit.history.HistoryManager;
import app.photo.editor.edit.history.StickerEditRecord;
import app.photo.editor.ui.sticker.ColorPanelCallback;

import java.util.ArrayList;
import java.util.List;

public class ColorPanel extends BasePanel implements View.OnClickListener {
    private View gradientTab, colorTab, borderTab, shadowTab;
    private ImageView tabIcon;
    private TextView valueText;
    /**
     * The tab view whose channel every handler reads and writes. It is compared by identity
     * against the four tab fields, and initViews first sets it to the gradient tab.
     */
    private View selectedTab;
    private ColorAdapter colorAdapter;
    private GradientAdapter gradientAdapter;
    private CustomSeekBar seekBar;
    private RecyclerView colorRecycler, gradientRecycler;
    private LinearLayoutManager colorLayoutManager, gradientLayoutManager;
    private StickerView stickerView;
    /**
     * When true, each seek bar drag is recorded as one undoable edit; when false, drags change the
     * sticker without adding a history record.
     */
    private boolean livePreview;
    /**
     * Snapshot started at drag start and completed at drag stop. It is null between drags, so a
     * stop without a matching start adds nothing.
     */
    private StickerEditRecord pendingEdit;

    public ColorPanel(AppCompatActivity activity, ColorPanelCallback callback, StickerView stickerView, boolean livePreview) {
        super(activity);
        this.stickerView = stickerView;
        this.livePreview = livePreview;
        // initViews must run before refreshUi, because refreshUi dereferences the adapters, layout
        // managers and seek bar that initViews creates, and relies on selectedTab already pointing
        // at the gradient tab.
        initViews();
        refreshUi();
    }

    private void initViews() {
        // rootView is inherited from BasePanel and is inflated here without a parent view.
        rootView = activity.getLayoutInflater().inflate(R.layout.colorPanel, null);
        gradientTab = rootView.findViewById(R.id.gradientTab);
        colorTab = rootView.findViewById(R.id.colorTab);
        borderTab = rootView.findViewById(R.id.borderTab);
        shadowTab = rootView.findViewById(R.id.shadowTab);

        int mg = DensityUtil.dp2px(activity, 16f);
        colorRecycler = rootView.findViewById(R.id.colorRecycler);
        // Both lists get the same 16dp spacing converted to pixels, and neither list's own size
        // depends on its contents.
        colorRecycler.setHasFixedSize(true);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, mg, mg));
        colorLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorAdapter = new ColorAdapter();
        colorRecycler.setAdapter(colorAdapter);

        gradientRecycler = rootView.findViewById(R.id.gradientRecycler);
        gradientRecycler.setHasFixedSize(true);
        gradientRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, mg, mg));
        gradientLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        gradientRecycler.setLayoutManager(gradientLayoutManager);
        gradientAdapter = new GradientAdapter();
        gradientRecycler.setAdapter(gradientAdapter);

        tabIcon = rootView.findViewById(R.id.tabIcon);
        seekBar = rootView.findViewById(R.id.seekBar);
        valueText = rootView.findViewById(R.id.valueText);

        gradientTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        borderTab.setOnClickListener(this);
        shadowTab.setOnClickListener(this);

        // Gradient is the default tab; it is chosen before the listener is attached and before
        // refreshUi reads selectedTab.
        selectTab(gradientTab);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int pro, boolean fromUser) {
                // Only user drags write into the sticker. Programmatic setProgress calls from
                // refreshUi and from the color holders also land here, but with fromUser false, so
                // they only update the number label and never feed back into the sticker.
                if (fromUser && stickerView.getCurrentSticker() != null) {
                    StickerItem stickerItem = stickerView.getCurrentSticker();
                    if (selectedTab == gradientTab) {
                        stickerItem.setGradientProgress(pro);
                    } else if (selectedTab == colorTab) {
                        stickerItem.setColorProgress(pro);
                    } else if (selectedTab == borderTab) {
                        stickerItem.setBorderProgress(pro);
                    } else if (selectedTab == shadowTab) {
                        stickerItem.setShadowProgress(pro);
                    }
                    // updateStyle runs after whichever channel changed, and invalidate then
                    // redraws the view with the new style.
                    stickerItem.updateStyle();
                    stickerView.invalidate();
                }
                // This runs for every change, user or programmatic, so the label always matches
                // the bar; for example, picking a solid color while the color value is 0 sets both
                // the bar and this label to 100.
                valueText.setText(pro + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The before state is captured once per drag rather than per progress step, so
                // undo reverts a whole drag as one record.
                if (livePreview && stickerView.getCurrentSticker() != null) {
                    pendingEdit = new StickerEditRecord(stickerView.getCurrentSticker());
                    pendingEdit.saveBeforeState();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The pendingEdit check skips stops with no recorded start, such as when no
                // sticker was selected at drag start. Clearing it afterwards keeps the same record
                // from being added twice.
                if (livePreview && stickerView.getCurrentSticker() != null && pendingEdit != null) {
                    pendingEdit.saveAfterState();
                    HistoryManager.getInstance().addRecord(pendingEdit);
                    pendingEdit = null;
                }
            }
        });
    }

    /**
     * Moves the selected state from the previous tab to the given one; the null check covers the
     * first call from initViews.
     */
    private void selectTab(View view) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = view;
        selectedTab.setSelected(true);
    }

    @Override
    public void onAttach(ViewGroup container) {
        super.onAttach(container);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View getPanelView() {
        return super.getPanelView();
    }

    @Override
    public void refresh() {
        refreshUi();
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected returns early and skips the refresh; ids other
        // than the four tabs are ignored.
        View selected = null;
        int id = v.getId();
        if (id == R.id.gradientTab) {                                 //渐变
            if (gradientTab.isSelected()) {
                return;
            }
            selected = gradientTab;
        } else if (id == R.id.colorTab) {                      //颜色
            if (colorTab.isSelected()) {
                return;
            }
            selected = colorTab;
        } else if (id == R.id.borderTab) {                      //描边
            if (borderTab.isSelected()) {
                return;
            }
            selected = borderTab;
        } else if (id == R.id.shadowTab) {                      //阴影
            if (shadowTab.isSelected()) {
                return;
            }
            selected = shadowTab;
        } else {
            return;
        }
        // The tab is set before refreshUi because refreshUi and every holder's updateCheck decide
        // everything from selectedTab.
        selectTab(selected);
        refreshUi();
    }

    /**
     * 刷新ui
     */
    private void refreshUi() {
        // Only the border tab uses a distinct seek bar icon.
        tabIcon.setImageResource(selectedTab == borderTab ? R.drawable.seekBorderIcon : R.drawable.seekDefaultIcon);
        // The gradient list is offered only for the gradient and border channels, the only two
        // tabs that GradientHolder handles.
        if (selectedTab == gradientTab || selectedTab == borderTab) {
            gradientRecycler.setVisibility(View.VISIBLE);
        } else {
            gradientRecycler.setVisibility(View.GONE);
        }
        ColorValue defaultColor = null;
        // Selection marks are rebound in both adapters even when the gradient list is hidden, so
        // that list is already current when it is shown again.
        colorAdapter.refreshChecks();
        gradientAdapter.refreshChecks();

        if (stickerView.getCurrentSticker() != null) {
            StickerItem sticker = stickerView.getCurrentSticker();
            // Half the screen width in pixels, used as the scroll offset so the selected entry's
            // leading edge lands near mid-screen; for example, 540 on a 1080-pixel-wide screen.
            int cha = TabletUtil.getScreenWidth(activity) / 2;
            if (selectedTab == gradientTab) {                           //渐变
                // ColorValue(0, 0) equals the 'none' entry at position 0 of the color list; with
                // 'none' chosen the intensity has nothing to act on, so the bar is disabled.
                seekBar.setEnabled(!sticker.getGradientColor().equals(new ColorValue(0, 0)));
                seekBar.setProgress(sticker.getGradientProgress());
                // The lists scroll only when the gradient is enabled; otherwise they keep their
                // current position.
                if (sticker.isGradientEnabled()) {
                    defaultColor = sticker.getGradientColor();
                    // positionOf returns -1 for a color missing from a list, and Math.max turns
                    // that into 0. For example, a gradient value not among the solid colors
                    // scrolls the color list to its 'none' entry.
                    colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.positionOf(defaultColor), 0), cha);
                    gradientLayoutManager.scrollToPositionWithOffset(Math.max(gradientAdapter.positionOf(defaultColor), 0), cha);
                }
            } else if (selectedTab == colorTab) {                       //颜色
                seekBar.setEnabled(!sticker.getColor().equals(new ColorValue(0, 0)));
                seekBar.setProgress(sticker.getColorProgress());
                defaultColor = sticker.getColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.positionOf(defaultColor), 0), cha);
            } else if (selectedTab == borderTab) {                      //描边
                seekBar.setEnabled(!sticker.getBorderColor().equals(new ColorValue(0, 0)));
                seekBar.setProgress(sticker.getBorderProgress());
                defaultColor = sticker.getBorderColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.positionOf(defaultColor), 0), cha);
                gradientLayoutManager.scrollToPositionWithOffset(Math.max(gradientAdapter.positionOf(defaultColor), 0), cha);
            } else if (selectedTab == shadowTab) {                      //阴影
                seekBar.setEnabled(!sticker.getShadowColor().equals(new ColorValue(0, 0)));
                seekBar.setProgress(sticker.getShadowProgress());
                defaultColor = sticker.getShadowColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.positionOf(defaultColor), 0), cha);
            }
        }
    }

    /**
     * Solid color list with a 'none' entry prepended; position 0 and all later positions use two
     * different view types.
     */
    private class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ColorValue> colors;

        public ColorAdapter() {
            colors = new ArrayList<>();
            // The repository's colors are copied into this adapter's own new list, so inserting
            // the 'none' entry below changes only this list.
            colors.addAll(ColorRepository.getInstance(activity).getColors(ColorType.COLOR));
            colors.add(0, new ColorValue(0, 0));  //none颜色
        }

        private void refreshChecks() {
            // The "check" payload makes the three-argument onBindViewHolder refresh only each
            // item's selection mark instead of rebinding it fully.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the 'none' entry, so the view type alone decides which holder
            // class each cast expects.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        /**
         * Matching relies on ColorValue.equals. The result is -1 when the value is absent, which
         * refreshUi clamps to 0.
         */
        public int positionOf(ColorValue v) {
            return colors.indexOf(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((NoneColorHolder) holder).bind(colors.get(position));
            } else {
                ((ColorHolder) holder).bind(colors.get(position));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind. Any payload, and this panel only sends
            // "check", updates just the mark.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) == 0) {
                    ((NoneColorHolder) holder).updateCheck(position);
                } else {
                    ((ColorHolder) holder).updateCheck(position);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {               //空颜色
                return new NoneColorHolder(LayoutInflater.from(activity).inflate(R.layout.noneColorItem, parent, false));
            }
            return new ColorHolder(LayoutInflater.from(activity).inflate(R.layout.colorItem, parent, false));
        }
    }

    /**
     * Item for one solid color; tapping it assigns that color to the channel of the selected tab.
     */
    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorValue colorValue;
        private ImageView checkIcon;

        public ColorHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.checkIcon);
            itemView.setOnClickListener(this);
        }

        public void bind(ColorValue color) {
            this.colorValue = color;
            // Solid swatches paint only the start color of their ColorValue.
            itemView.setBackgroundColor(color.getStartColor());
            updateCheck(getAdapterPosition());
        }

        public void updateCheck(int pos) {
            // The item is checked only when the sticker's value for the selected tab equals this
            // entry. On the gradient tab the gradient must also be enabled, so a stored but
            // disabled gradient shows no mark.
            boolean check = false;
            if (stickerView.getCurrentSticker() != null) {
                StickerItem sticker = stickerView.getCurrentSticker();
                if (selectedTab == gradientTab) {                    //渐变
                    check = colorValue.equals(sticker.getGradientColor()) && sticker.isGradientEnabled();
                } else if (selectedTab == colorTab) {               //颜色
                    check = colorValue.equals(sticker.getColor());
                } else if (selectedTab == borderTab) {              //描边
                    check = colorValue.equals(sticker.getBorderColor());
                } else if (selectedTab == shadowTab) {
                    check = colorValue.equals(sticker.getShadowColor());
                }
            }
            checkIcon.setVisibility(check ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (stickerView.getCurrentSticker() != null) {
                StickerItem item = stickerView.getCurrentSticker();
                // The before snapshot is taken ahead of the equality checks. When the tapped color
                // already matches, the method returns and the record is dropped without being
                // added.
                StickerEditRecord stickerRecord = new StickerEditRecord(item);
                stickerRecord.saveBeforeState();
                if (selectedTab == gradientTab) {                           //渐变
                    if (colorValue.equals(item.getGradientColor())) {
                        return;
                    }
                    seekBar.setEnabled(true);
                    // A channel at 0 would leave a newly chosen color invisible, so its intensity
                    // is raised to a default: 100 for gradient and color, 50 for border and
                    // shadow. A nonzero value the user set is kept.
                    if (item.getGradientProgress() == 0) {
                        item.setGradientProgress(100);
                        seekBar.setProgress(100);
                    }
                    item.setGradientColor(colorValue);
                    item.updateStyle();
                } else if (selectedTab == colorTab) {                       //颜色
                    if (colorValue.equals(item.getColor())) {
                        return;
                    }
                    seekBar.setEnabled(true);
                    if (item.getColorProgress() == 0) {
                        item.setColorProgress(100);
                        seekBar.setProgress(100);
                    }
                    item.setColor(colorValue);
                } else if (selectedTab == borderTab) {                      //描边
                    if (colorValue.equals(item.getBorderColor())) {
                        return;
                    }
                    seekBar.setEnabled(true);
                    if (item.getBorderProgress() == 0) {
                        item.setBorderProgress(50);
                        seekBar.setProgress(50);
                    }
                    item.setBorderColor(colorValue);
                } else if (selectedTab == shadowTab) {                      //阴影
                    if (colorValue.equals(item.getShadowColor())) {
                        return;
                    }
                    seekBar.setEnabled(true);
                    if (item.getShadowProgress() == 0) {
                        item.setShadowProgress(50);
                        seekBar.setProgress(50);
                    }
                    item.setShadowColor(colorValue);
                }
                stickerView.invalidate();
                // The after snapshot is taken only once all setters have run, so the record covers
                // the progress and the color together and is pushed as one undo step.
                stickerRecord.saveAfterState();
                HistoryManager.getInstance().addRecord(stickerRecord);
                // For gradient and border, the previous value may sit in either list, so both
                // lists repaint to clear the old mark; the other tabs use only the solid list.
                if (selectedTab == gradientTab || selectedTab == borderTab) {
                    colorAdapter.refreshChecks();
                    gradientAdapter.refreshChecks();
                } else {
                    colorAdapter.refreshChecks();
                }
            }
        }
    }

    /**
     * Item for the 'none' entry at position 0. It shows a dark rounded tile and marks selection
     * with a stroked border instead of a check icon.
     */
    private class NoneColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GradientDrawable background, selectedBorder;
        private ColorValue colorValue;
        private ImageView checkIcon;
        private FrameLayout frame;

        public NoneColorHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.noneFrame);
            checkIcon = itemView.findViewById(R.id.noneCheckIcon);
            itemView.setOnClickListener(this);

            // Both drawables are built once per holder and reused on every bind.
            background = new GradientDrawable();
            background.setCornerRadius(DensityUtil.dp2px(activity, 5f));
            background.setColor(0xFF3B3B3B);

            selectedBorder = new GradientDrawable();
            selectedBorder.setCornerRadius(DensityUtil.dp2px(activity, 5f));
            // A 2dp stroke in the colorStroke color, drawn over the frame as its foreground while
            // this entry is checked.
            selectedBorder.setStroke(DensityUtil.dp2px(activity, 2f), ContextCompat.getColor(activity, R.color.colorStroke));
        }

        public void bind(ColorValue color) {
            this.colorValue = color;
            frame.setBackground(background);
            updateCheck(getAdapterPosition());
        }

        public void updateCheck(int pos) {
            boolean check = false;
            if (stickerView.getCurrentSticker() != null) {
                StickerItem sticker = stickerView.getCurrentSticker();
                if (selectedTab == gradientTab) {
                    check = colorValue.equals(sticker.getGradientColor()) && sticker.isGradientEnabled();
                } else if (selectedTab == colorTab) {
                    check = colorValue.equals(sticker.getColor());
                } else if (selectedTab == borderTab) {
                    check = colorValue.equals(sticker.getBorderColor());
                } else if (selectedTab == shadowTab) {
                    check = colorValue.equals(sticker.getShadowColor());
                }
            }
            // Clearing the foreground removes the border whenever this entry is not the current
            // value.
            frame.setForeground(check ? selectedBorder : null);
        }

        @Override
        public void onClick(View v) {
            if (stickerView.getCurrentSticker() != null) {
                StickerItem item = stickerView.getCurrentSticker();
                StickerEditRecord stickerRecord = new StickerEditRecord(item);
                stickerRecord.saveBeforeState();
                if (selectedTab == gradientTab) {                           //渐变
                    if (colorValue.equals(item.getGradientColor())) {
                        return;
                    }
                    // Choosing 'none' zeroes the channel's intensity on both the bar and the
                    // sticker and disables the bar, matching the refreshUi rule for ColorValue(0,
                    // 0). The bar change is programmatic, so its listener only sets the label to
                    // 0.
                    seekBar.setProgress(0);
                    seekBar.setEnabled(false);
                    item.setGradientProgress(0);
                    item.setGradientColor(colorValue);
                    item.updateStyle();
                } else if (selectedTab == colorTab) {                       //颜色
                    if (colorValue.equals(item.getColor())) {
                        return;
                    }
                    seekBar.setProgress(0);
                    seekBar.setEnabled(false);
                    item.setColorProgress(0);
                    item.setColor(colorValue);
                } else if (selectedTab == borderTab) {                      //描边
                    if (colorValue.equals(item.getBorderColor())) {
                        return;
                    }
                    seekBar.setProgress(0);
                    seekBar.setEnabled(false);
                    item.setBorderProgress(0);
                    item.setBorderColor(colorValue);
                } else if (selectedTab == shadowTab) {                      //阴影
                    if (colorValue.equals(item.getShadowColor())) {
                        return;
                    }

                    seekBar.setProgress(0);
                    seekBar.setEnabled(false);
                    item.setShadowProgress(0);
                    item.setShadowColor(colorValue);
                }
                // As with the solid items, the record is completed after the changes and added
                // once, then the marks of the affected lists are refreshed.
                stickerView.invalidate();
                stickerRecord.saveAfterState();
                HistoryManager.getInstance().addRecord(stickerRecord);
                if (selectedTab == gradientTab || selectedTab == borderTab) {
                    colorAdapter.refreshChecks();
                    gradientAdapter.refreshChecks();
                } else {
                    colorAdapter.refreshChecks();
                }
            }
        }
    }

    /**
     * Gradient list filled from the repository's GRADIENT_COLOR set, with no 'none' entry; it
     * reuses the solid item layout and its check icon.
     */
    private class GradientAdapter extends RecyclerView.Adapter<GradientHolder> {
        private List<ColorValue> gradientColors;

        public GradientAdapter() {
            gradientColors = new ArrayList<>();              //从工具类里面获取颜色资源
            gradientColors.addAll(ColorRepository.getInstance(activity).getColors(ColorType.GRADIENT_COLOR));
        }

        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return gradientColors.size();
        }

        public int positionOf(ColorValue v) {
            return gradientColors.indexOf(v);
        }

        @Override
        public void onBindViewHolder(GradientHolder holder, int position) {
            holder.bind(gradientColors.get(position));
        }

        @Override
        public void onBindViewHolder(GradientHolder holder, int position, List<Object> payloads) {
            // Same payload rule as the solid adapter: any payload refreshes only the check icon.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateCheck();
            }
        }

        @Override
        public GradientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GradientHolder(LayoutInflater.from(activity).inflate(R.layout.colorItem, parent, false));
        }
    }

    private class GradientHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView checkIcon;
        private ColorValue colorValue;
        private GradientDrawable gradientDrawable;

        public GradientHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.checkIcon);
            itemView.setOnClickListener(this);
        }

        public void bind(ColorValue color) {
            this.colorValue = color;
            // A new two-stop drawable is made on each bind, running from the start color at the
            // top left to the end color at the bottom right.
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color.getStartColor(), color.getEndColor()});
            itemView.setBackground(gradientDrawable);
            updateCheck();
        }

        public void updateCheck() {
            boolean check = false;
            if (stickerView.getCurrentSticker() != null) {
                StickerItem item = stickerView.getCurrentSticker();
                if (selectedTab == gradientTab) {         //渐变
                    // Same matching rule as the solid items; the color and shadow branches can
                    // also match, although this list is hidden on those tabs.
                    check = colorValue.equals(item.getGradientColor()) && item.isGradientEnabled();
                } else if (selectedTab == colorTab) {     //颜色
                    check = colorValue.equals(item.getColor());
                } else if (selectedTab == borderTab) {      //描边
                    check = colorValue.equals(item.getBorderColor());
                } else if (selectedTab == shadowTab) {      //阴影
                    check = colorValue.equals(item.getShadowColor());
                }
            }
            checkIcon.setVisibility(check ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (stickerView.getCurrentSticker() != null) {
                StickerItem sticker = stickerView.getCurrentSticker();
                StickerEditRecord stickerRecord = new StickerEditRecord(sticker);               //记录贴纸修改前的状态
                stickerRecord.saveBeforeState();
                // Only gradient and border are handled because this list is visible only on those
                // tabs. Defaults on first use are 100 for gradient and 50 for border, as with the
                // solid colors.
                if (selectedTab == gradientTab) {                                    //选中的菜单为渐变
                    if (colorValue.equals(sticker.getGradientColor())) {               //判断当前颜色值是否与sticker当前颜色一样，是的话直接返回不处理
                        return;
                    }
                    seekBar.setEnabled(true);
                    if (sticker.getGradientProgress() == 0) {
                        sticker.setGradientProgress(100);
                        seekBar.setProgress(100);
                    }
                    sticker.setGradientColor(colorValue);
                    sticker.updateStyle();
                } else if (selectedTab == borderTab) {
                    if (colorValue.equals(sticker.getBorderColor())) {
                        return;
                    }
                    seekBar.setEnabled(true);
                    if (sticker.getBorderProgress() == 0) {
                        sticker.setBorderProgress(50);
                        seekBar.setProgress(50);
                    }
                    sticker.setBorderColor(colorValue);
                }
                stickerView.invalidate();
                stickerRecord.saveAfterState();
                HistoryManager.getInstance().addRecord(stickerRecord);
                // selectedTab is gradient or border whenever this list is visible, so a tap here
                // normally repaints both lists.
                if (selectedTab == gradientTab || selectedTab == borderTab) {
                    colorAdapter.refreshChecks();
                    gradientAdapter.refreshChecks();
                } else {
                    colorAdapter.refreshChecks();
                }
            }
        }
    }
}
