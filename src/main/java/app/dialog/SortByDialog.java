/*
 * Edits the sort order and direction for one of three lists, picked by type: all albums (0),
 * albums (1) or the images of a group (2). The constructors load the current sort from AppPrefs or
 * from the group's own setting; row taps only change sortType, sortDesc or hasCustomSort and
 * repaint via refreshSortSelection. Confirm compares the choice with what is stored, writes
 * changes to AppPrefs or to the group through ImageRepository, and posts an ImageChangeEvent or
 * GroupChangeEvent on the EventBus so lists can re-sort. Cancel dismisses without saving.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.GroupEntity;

import app.core.base.theme.ThemeManager;

import app.common.AppPrefs;
import app.data.repository.ImageRepository;
import app.core.gallery.data.event.GroupChangeEvent;
import app.data.event.ImageChangeEvent;
import app.core.gallery.data.event.EventBus;

import photo.view.hd.gallery.R;

public class SortByDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Sort code: 0 default, 1 name, 2 count (size for images), 3 date, 4 custom, 5 path, 6 random,
     * 7 last modified; refreshSortSelection checks the name row for 1 and for any unlisted value.
     */
    private int sortType;
    private boolean sortDesc;
    /**
     * For group images, true means the sort is stored on the group itself rather than in the
     * global grid pref; toggled by the only-apply row.
     */
    private boolean hasCustomSort;
    private final int type;
    /**
     * Set only by the group constructor; null when the dialog is built with a type.
     */
    private GroupEntity group;

    private ImageView defaultCheck, customCheck, nameCheck, pathCheck, countCheck, lastModifyCheck,
            dateCheck, randomCheck, ascCheck, descCheck, onlyApplyCheck;
    private View ascLayout, descLayout;

    /**
     * type
     * 0 : all albums
     * 1 : albums
     * 2 : group image
     */
    public SortByDialog(Context context, int type) {
        super(context);
        this.type = type;
        // Type 2 without a group starts from the global grid image sort; types 0 and 1 each use
        // their own pair of album prefs.
        if (type == 2) {
            sortType = AppPrefs.getInstance().getGridImageSortType();
            sortDesc = AppPrefs.getInstance().isGridImageSortDesc();
        } else {
            sortType = type == 0 ? AppPrefs.getInstance().getAllAlbumSortType() : AppPrefs.getInstance().getNewAlbumSortType();
            sortDesc = type == 0 ? AppPrefs.getInstance().isAllAlbumSortDesc() : AppPrefs.getInstance().isAlbumSortDesc();
        }

    }

    public SortByDialog(Context context, GroupEntity group) {
        super(context);
        type = 2;
        this.group = group;
        // A group image sort type above 0 means the group has its own sort, so a stored 0 reads as
        // none and the global grid sort is shown instead.
        if (group.getImageSortType() > 0) {
            hasCustomSort = true;
            sortType = this.group.getImageSortType();
            sortDesc = this.group.isImageSortDesc();
        } else {
            sortType = AppPrefs.getInstance().getGridImageSortType();
            sortDesc = AppPrefs.getInstance().isGridImageSortDesc();
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Background follows whether the current theme is light.
        return DialogUtils.dialogBackground(ThemeManager.getInstance().getCurrentTheme().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort_by, null);
        view.findViewById(R.id.sort_by_default_layout).setOnClickListener(this);
        // Type 0 forces the default row visible; type 2 hides the custom-order row and relabels
        // count as size and name as image name.
        if (type == 0) {
            view.findViewById(R.id.sort_by_default_layout).setVisibility(View.VISIBLE);
        } else if (type == 2) {// images have no custom order option
            view.findViewById(R.id.sort_by_custom_layout).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.sort_by_count_text)).setText(R.string.size);
            ((TextView) view.findViewById(R.id.sort_by_name_text)).setText(R.string.sort_by_image_name);
        }
        view.findViewById(R.id.sort_by_custom_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_name_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_path_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_count_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_last_modify_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_date_layout).setOnClickListener(this);
        view.findViewById(R.id.sort_by_random_layout).setOnClickListener(this);
        ascLayout = view.findViewById(R.id.sort_by_asc_layout);
        ascLayout.setOnClickListener(this);
        descLayout = view.findViewById(R.id.sort_by_desc_layout);
        descLayout.setOnClickListener(this);
        View applyLayout = view.findViewById(R.id.only_apply_layout);
        // The only-apply row and its divider show only for type 2, the one case where a per-group
        // sort is written.
        applyLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        applyLayout.setOnClickListener(this);
        view.findViewById(R.id.only_apply_divider).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        defaultCheck = view.findViewById(R.id.sort_by_default_checked);
        customCheck = view.findViewById(R.id.sort_by_custom_checked);
        nameCheck = view.findViewById(R.id.sort_by_name_checked);
        pathCheck = view.findViewById(R.id.sort_by_path_checked);
        countCheck = view.findViewById(R.id.sort_by_count_checked);
        lastModifyCheck = view.findViewById(R.id.sort_by_last_modify_checked);
        dateCheck = view.findViewById(R.id.sort_by_date_checked);
        randomCheck = view.findViewById(R.id.sort_by_random_checked);
        ascCheck = view.findViewById(R.id.sort_by_asc_checked);
        descCheck = view.findViewById(R.id.sort_by_desc_checked);
        onlyApplyCheck = view.findViewById(R.id.only_apply_checked);
        // Needs every check view and both direction layouts assigned first.
        refreshSortSelection();
        return view;
    }

    @Override
    protected int getMaxHeight() {
        return DialogUtils.dialogMaxWidth();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Option rows fall through to refreshSortSelection at the end; confirm and cancel return
        // early because the dialog is closing.
        if (id == R.id.sort_by_default_layout) {
            sortType = 0;
        } else if (id == R.id.sort_by_custom_layout) {
            sortType = 4;
        } else if (id == R.id.sort_by_name_layout) {
            sortType = 1;
        } else if (id == R.id.sort_by_path_layout) {
            sortType = 5;
        } else if (id == R.id.sort_by_count_layout) {
            sortType = 2;
        } else if (id == R.id.sort_by_last_modify_layout) {
            sortType = 7;
        } else if (id == R.id.sort_by_date_layout) {
            sortType = 3;
        } else if (id == R.id.sort_by_random_layout) {
            sortType = 6;
        } else if (id == R.id.sort_by_asc_layout) {
            sortDesc = false;
        } else if (id == R.id.sort_by_desc_layout) {
            sortDesc = true;
        } else if (id == R.id.only_apply_layout) {
            hasCustomSort = !hasCustomSort;
        } else if (id == R.id.dialog_confirm) {
            // Nothing is written unless something changed, except random (6), which always counts
            // as a change so confirming random again still posts an event.
            if (type == 2) {
                boolean needRefresh = false;
                // The per-group branch needs a group; with only-apply on but no group, the choice
                // goes to the global pref in the else branch.
                if (hasCustomSort && group != null) {
                    if (sortType != group.getImageSortType() || sortDesc != group.isImageSortDesc() || sortType == 6) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDesc);
                        ImageRepository.getInstance().updateGroup(group);
                        needRefresh = true;
                    }
                } else {
                    // Turning only-apply off clears the group's own sort (type 0, ascending) so it
                    // follows the global one again. E.g. a group on date descending with
                    // only-apply unchecked and the global sort name ascending: the group is reset,
                    // needRefresh becomes true, and the global pref is written only if the chosen
                    // values differ from it.
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        ImageRepository.getInstance().updateGroup(group);
                        needRefresh = true;
                    }
                    if (sortType != AppPrefs.getInstance().getGridImageSortType()
                            || sortDesc != AppPrefs.getInstance().isGridImageSortDesc() || sortType == 6) {
                        needRefresh = true;
                        AppPrefs.getInstance().setGridImageSortType(sortType);
                        AppPrefs.getInstance().setGridImageSortDesc(sortDesc);
                    }
                }
                if (needRefresh) {
                    // One ImageChangeEvent covers both a group change and a global change.
                    EventBus.getInstance().post(ImageChangeEvent.create(0));
                }
            } else {
                // Album types write their own pref pair and post a GroupChangeEvent only on change
                // or random.
                if (type == 0) {// all albums
                    if (sortType != AppPrefs.getInstance().getAllAlbumSortType() || sortDesc != AppPrefs.getInstance().isAllAlbumSortDesc()
                            || sortType == 6) {
                        AppPrefs.getInstance().setAllAlbumSortType(sortType);
                        AppPrefs.getInstance().setAllAlbumSortDesc(sortDesc);
                        EventBus.getInstance().post(GroupChangeEvent.create());
                    }
                } else { // albums
                    if (sortType != AppPrefs.getInstance().getNewAlbumSortType() || sortDesc != AppPrefs.getInstance().isAlbumSortDesc()
                            || sortType == 6) {
                        AppPrefs.getInstance().setNewAlbumSortType(sortType);
                        AppPrefs.getInstance().setAlbumSortDesc(sortDesc);
                        EventBus.getInstance().post(GroupChangeEvent.create());
                    }
                }
            }
            dismiss();
            return;
        } else if (id == R.id.dialog_cancel) {
            dismiss();
            return;
        }
        refreshSortSelection();
    }

    /**
     * Direction and only-apply marks follow their flags on every refresh, independent of the sort
     * row.
     */
    private void refreshSortSelection() {
        defaultCheck.setSelected(false);
        customCheck.setSelected(false);
        nameCheck.setSelected(false);
        pathCheck.setSelected(false);
        countCheck.setSelected(false);
        lastModifyCheck.setSelected(false);
        dateCheck.setSelected(false);
        randomCheck.setSelected(false);
        ascCheck.setSelected(!sortDesc);
        descCheck.setSelected(sortDesc);
        onlyApplyCheck.setSelected(hasCustomSort);
        switch (sortType) {
            case 0:
                defaultCheck.setSelected(true);
                break;
            case 4:
                customCheck.setSelected(true);
                break;
            case 5:
                pathCheck.setSelected(true);
                break;
            case 2:
                countCheck.setSelected(true);
                break;
            case 7:
                lastModifyCheck.setSelected(true);
                break;
            case 3:
                dateCheck.setSelected(true);
                break;
            case 6:
                randomCheck.setSelected(true);
                break;
            default:
                nameCheck.setSelected(true);
                break;
        }
        // default and custom order have no direction
        boolean enable = sortType != 0 && sortType != 4;
        ascLayout.setEnabled(enable);
        ascLayout.setAlpha(enable ? 1f : 0.3f);
        descLayout.setEnabled(enable);
        descLayout.setAlpha(enable ? 1f : 0.3f);
    }

    @Override
    protected boolean isBottomPosition() {
        return true;
    }
}
