/*
 * Lets the user pick how the privacy album list is sorted: one of four sort types plus ascending
 * or descending. createContentView loads both values from AppPrefs into fields, and clicks edit
 * only those fields and redraw the check marks through refreshSelection, so nothing is saved while
 * choosing. Confirm writes back only the values that differ from the stored ones and posts one
 * PrivacySortChangeEvent if anything changed; cancel drops the edits.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.base.BaseDialog;

import app.common.AppPrefs;
import app.core.gallery.data.event.EventBus;
import app.photo.gallery.album.event.PrivacySortChangeEvent;

import app.core.base.theme.ThemeManager;

import photo.view.hd.gallery.R;

/*
 * 隐私空间相册排序对话框
 */
public class PrivacyAlbumSortDialog extends BaseDialog implements View.OnClickListener {

    private View ascLayout;
    private View descLayout;
    private ImageView createDateChecked;
    private ImageView nameChecked;
    private ImageView countChecked;
    private ImageView customChecked;
    private ImageView ascChecked;
    private ImageView descChecked;
    /**
     * Sort code: 1 name, 2 picture count, 3 creation date, 4 custom; any other value leaves every
     * type mark cleared.
     */
    private int sortType;
    /**
     * Working copy of the direction; saved only on confirm.
     */
    private boolean descending;

    public PrivacyAlbumSortDialog(Context context) {
        super(context);
    }

    /**
     * Clears all four type marks first so at most one is shown, and always mirrors descending on
     * the ascending/descending pair.
     */
    private void refreshSelection() {
        createDateChecked.setSelected(false);
        nameChecked.setSelected(false);
        countChecked.setSelected(false);
        customChecked.setSelected(false);
        ascChecked.setSelected(!descending);
        descChecked.setSelected(descending);
        switch (sortType) {
            case 1: // 排序方式-名称
                nameChecked.setSelected(true);
                break;
            case 2: // 排序方式-相册图片数
                countChecked.setSelected(true);
                break;
            case 3: // 排序方式-创建日期
                createDateChecked.setSelected(true);
                break;
            case 4: // 排序方式-自定义
                customChecked.setSelected(true);
                break;
        }
        // Custom sort (4) disables the direction rows and dims them to 0.3 alpha, so tapping them
        // no longer changes descending; e.g. switching from 1 to 4 greys them out while the
        // current direction mark stays visible.
        boolean customEnable = sortType != 4;
        ascLayout.setEnabled(customEnable);
        ascLayout.setAlpha(customEnable ? 1f : 0.3f);
        descLayout.setEnabled(customEnable);
        descLayout.setAlpha(customEnable ? 1f : 0.3f);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogUtils.dialogBackground(ThemeManager.getInstance().getCurrentTheme().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort_by_privacy_album, null);
        // The dialog starts from the stored settings; sortType and descending are the working copy
        // that clicks edit.
        sortType = AppPrefs.getInstance().getPrivateFolderSortType();
        descending = AppPrefs.getInstance().isPrivacyFolderSortReverse();
        view.findViewById(R.id.sort_by_create_date_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_name_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_count_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_custom_layout).setOnClickListener(this);
        ascLayout = view.findViewById(R.id.sort_by_asc_layout);
        ascLayout.setOnClickListener(this);
        descLayout = view.findViewById(R.id.sort_by_desc_layout);
        descLayout.setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        createDateChecked = view.findViewById(R.id.sort_by_create_date_checked);
        nameChecked = view.findViewById(R.id.sort_by_name_checked);
        countChecked = view.findViewById(R.id.sort_by_count_checked);
        customChecked = view.findViewById(R.id.sort_by_custom_checked);
        ascChecked = view.findViewById(R.id.sort_by_asc_checked);
        descChecked = view.findViewById(R.id.sort_by_desc_checked);
        // Must run after every check-mark view is found, since refreshSelection touches all of
        // them.
        refreshSelection();
        return view;
    }

    @Override
    protected int getMaxHeight() {
        return DialogUtils.dialogMaxWidth();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sort_by_name_layout) { // 按名称
            sortType = 1;
        } else if (id == R.id.sort_by_count_layout) { // 按相册图片数
            sortType = 2;
        } else if (id == R.id.sort_by_create_date_layout) { // 按创建日期
            sortType = 3;
        } else if (id == R.id.sort_by_custom_layout) { // 自定义
            sortType = 4;
        } else if (id == R.id.sort_by_asc_layout) { // 升序
            descending = false;
        } else if (id == R.id.sort_by_desc_layout) { // 降序
            descending = true;
        } else if (id == R.id.dialog_confirm) {
            boolean changed = false;
            // Compared with the stored value so an unchanged choice writes nothing and posts no
            // event.
            if (sortType != AppPrefs.getInstance().getPrivateFolderSortType()) {
                changed = true;
                AppPrefs.getInstance().setPrivateFolderSortType(sortType); // 保存排序方式
            }
            // The reverse flag is stored as a toggle, so it is flipped only when it differs; e.g.
            // stored false and descending true flips it once to true.
            if (descending != AppPrefs.getInstance().isPrivacyFolderSortReverse()) {
                changed = true;
                AppPrefs.getInstance().togglePrivacyFolderSortReverse();
            }
            if (changed) {
                // One event covers a change to either setting or to both.
                EventBus.getInstance().post(PrivacySortChangeEvent.create());
            }
            dismiss();
            return;
        } else if (id == R.id.dialog_cancel) {
            dismiss();
            return;
        } else {
            // Views not handled above return early, so refreshSelection runs only after a field
            // changed.
            return;
        }
        refreshSelection();
    }

    @Override
    protected boolean isBottomPosition() {
        return true;
    }
}
