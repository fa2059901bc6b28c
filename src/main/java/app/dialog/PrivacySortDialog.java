/*
 * Lets the user pick a sort for the privacy space, with behaviour split by scope. Scope 0 shows
 * only the name and privacy-time options and reads and writes the AppPrefs private sort type,
 * ignoring direction. Any other scope shows all six types plus direction, and when a GroupEntity
 * is given it also shows an only-apply switch that stores the sort on that group through
 * AlbumManager instead of the global grid preferences. Clicks only edit fields and redraw through
 * refreshSelection; confirm persists what changed and posts PrivacySortChangeEvent, while cancel
 * discards.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.GroupEntity;

import app.common.AppPrefs;
import app.hide.db.AlbumManager;
import app.core.gallery.data.event.EventBus;
import app.photo.gallery.album.event.PrivacySortChangeEvent;

import app.core.base.theme.ThemeManager;

import photo.view.hd.gallery.R;

/*
 * 隐私空间内页排序对话框
 */
public class PrivacySortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 0 selects the simple sort-type path; every other value uses the grid path with direction and
     * optional per-group sorting.
     */
    private final int scope;
    /**
     * Sort code: 1 name, 2 privacy time, 3 size, 4 last modified, 5 date added, 6 random.
     */
    private int sortType;
    private ImageView nameChecked;
    private ImageView privacyTimeChecked;
    private ImageView sizeChecked;
    private ImageView lastModifyChecked;
    private ImageView dateChecked;
    private ImageView randomChecked;
    private ImageView ascChecked;
    private ImageView descChecked;
    private ImageView onlyApplyChecked;
    private boolean descending;
    /**
     * When true, confirm saves the sort on group; it starts true when the group already has its
     * own sort type.
     */
    private boolean onlyApply;
    /**
     * Set only by the three-argument constructor; when null, the only-apply row is hidden for a
     * non-zero scope.
     */
    private GroupEntity group;

    public PrivacySortDialog(Context context, int scope) {
        super(context);
        this.scope = scope;
    }

    public PrivacySortDialog(Context context, GroupEntity groupEntity, int scope) {
        this(context, scope);
        this.group = groupEntity;
    }

    /**
     * Resets all six type marks, always shows the direction and only-apply state, then marks the
     * one matching sortType; codes outside 1 to 6 return early with no type marked.
     */
    private void refreshSelection() {
        nameChecked.setSelected(false);
        privacyTimeChecked.setSelected(false);
        sizeChecked.setSelected(false);
        lastModifyChecked.setSelected(false);
        dateChecked.setSelected(false);
        randomChecked.setSelected(false);
        ascChecked.setSelected(!descending);
        descChecked.setSelected(descending);
        onlyApplyChecked.setSelected(onlyApply);
        ImageView image;
        switch (sortType) {
            case 1: // 排序方式-名称
                image = nameChecked;
                break;
            case 2: // 排序方式-隐私时间
                image = privacyTimeChecked;
                break;
            case 3: // 排序方式-大小
                image = sizeChecked;
                break;
            case 4: // 排序方式-修改时间
                image = lastModifyChecked;
                break;
            case 5: // 排序方式-增加时间
                image = dateChecked;
                break;
            case 6: // 排序方式-随机
                image = randomChecked;
                break;
            default:
                return;
        }
        image.setSelected(true);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogUtils.dialogBackground(ThemeManager.getInstance().getCurrentTheme().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort_by_privacy, null);
        // In scope 0, descending and onlyApply keep their false defaults, and hiding the direction
        // and only-apply rows means clicks cannot change them.
        if (scope == 0) {
            sortType = AppPrefs.getInstance().getPrivateSortType();
            view.findViewById(R.id.sort_by_size_layout).setVisibility(View.GONE);
            view.findViewById(R.id.sort_by_last_modify_layout).setVisibility(View.GONE);
            view.findViewById(R.id.sort_by_date_layout).setVisibility(View.GONE);
            view.findViewById(R.id.sort_by_random_layout).setVisibility(View.GONE);
            view.findViewById(R.id.sort_by_asc_divider).setVisibility(View.GONE);
            view.findViewById(R.id.sort_by_asc_layout).setVisibility(View.GONE);
            view.findViewById(R.id.sort_by_desc_layout).setVisibility(View.GONE);
            view.findViewById(R.id.only_apply_divider).setVisibility(View.GONE);
            view.findViewById(R.id.only_apply_layout).setVisibility(View.GONE);
        } else {
            if (group == null) {
                view.findViewById(R.id.only_apply_divider).setVisibility(View.GONE);
                view.findViewById(R.id.only_apply_layout).setVisibility(View.GONE);
            }
            // A positive image sort type means the group has its own sort; e.g. group type 3 with
            // desc true opens with size and descending marked and only-apply on. Type 0, or no
            // group, falls back to the global grid preferences.
            if (group!=null && group.getImageSortType() > 0) {
                onlyApply = true;
                sortType = group.getImageSortType();
                descending = group.isImageSortDesc();
            } else {
                sortType = AppPrefs.getInstance().getPrivateGridSortType();
                descending = AppPrefs.getInstance().isPrivacyGridSortReverse();
            }
        }
        view.findViewById(R.id.sort_by_name_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_privacy_time_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_size_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_last_modify_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_date_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_random_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_asc_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_desc_layout).setOnClickListener(this);
        view.findViewById(R.id.only_apply_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        nameChecked = view.findViewById(R.id.sort_by_name_checked);
        privacyTimeChecked = view.findViewById(R.id.sort_by_privacy_time_checked);
        sizeChecked = view.findViewById(R.id.sort_by_size_checked);
        lastModifyChecked = view.findViewById(R.id.sort_by_last_modify_checked);
        dateChecked = view.findViewById(R.id.sort_by_date_checked);
        randomChecked = view.findViewById(R.id.sort_by_random_checked);
        ascChecked = view.findViewById(R.id.sort_by_asc_checked);
        descChecked = view.findViewById(R.id.sort_by_desc_checked);
        onlyApplyChecked = view.findViewById(R.id.only_apply_checked);
        // Runs after all check-mark views are found, since refreshSelection touches each of them.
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
        } else if (id == R.id.sort_by_privacy_time_layout) { // 按隐私时间
            sortType = 2;
        } else if (id == R.id.sort_by_size_layout) { // 按大小
            sortType = 3;
        } else if (id == R.id.sort_by_last_modify_layout) { // 按修改时间
            sortType = 4;
        } else if (id == R.id.sort_by_date_layout) { // 按添加时间
            sortType = 5;
        } else if (id == R.id.sort_by_random_layout) { // 随机
            sortType = 6;
        } else if (id == R.id.sort_by_asc_layout) { // 升序
            descending = false;
        } else if (id == R.id.sort_by_desc_layout) { // 降序
            descending = true;
        } else if (id == R.id.only_apply_layout) { // 仅当前应用
            // Only flips the flag; nothing is written until confirm.
            onlyApply = !onlyApply;
        } else if (id == R.id.dialog_confirm) {
            // Scope 0 saves only the sort type and posts an event only when it differs from the
            // stored one.
            if (scope == 0) {
                if (AppPrefs.getInstance().getPrivateSortType() != sortType) {
                    AppPrefs.getInstance().setPrivateSortType(sortType);
                    EventBus.getInstance().post(PrivacySortChangeEvent.create());
                }
            } else if (onlyApply) {
                // Writes to the group only when the type or direction differs, persists it through
                // AlbumManager.updateGroup, and posts an event.
                if (sortType != group.getImageSortType() || descending != group.isImageSortDesc()) {
                    group.setImageSortType(sortType);
                    group.setImageSortDesc(descending);
                    AlbumManager.getInstance().updateGroup(group);
                    EventBus.getInstance().post(PrivacySortChangeEvent.create());
                }
            } else {
                boolean changed = false;
                // With only-apply off, a group that had its own sort is reset to type 0 and
                // ascending so it follows the global setting again; this alone counts as a change
                // even if the global preferences stay the same.
                if (group != null && group.getImageSortType() > 0) {
                    changed = true;
                    group.setImageSortType(0);
                    group.setImageSortDesc(false);
                    AlbumManager.getInstance().updateGroup(group);
                }
                // The grid reverse flag is stored as a toggle, so it is flipped only when it
                // differs from the chosen direction.
                if (AppPrefs.getInstance().isPrivacyGridSortReverse() != descending) {
                    changed = true;
                    AppPrefs.getInstance().togglePrivacyGridSortReverse();
                }
                if (AppPrefs.getInstance().getPrivateGridSortType() != sortType) { // 当前的排序方式和目标不同，则修改排序方式
                    changed = true;
                    AppPrefs.getInstance().setPrivateGridSortType(sortType);
                }
                if (changed) {
                    EventBus.getInstance().post(PrivacySortChangeEvent.create());
                }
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
