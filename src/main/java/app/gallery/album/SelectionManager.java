/*
 * Keeps an ordered list of selected images and a selection-mode flag, and reports changes to one
 * SelectionListener. Order matters: the last element is the focus image, so select operations
 * remove an item before appending it. Most mutators report the new size through onCountChanged,
 * and updateItemSelected also fires onSelectionUpdated. setSelectionMode fires
 * onSelectionModeChanged and toggles sliding selection on the layout given to setSlidingLayout.
 */
package app.gallery.album;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 图片选择管理器
 * 选择逻辑,包括:
 * - 进入/退出选择模式
 * - 设置/更新选中项
 * - 选中状态回调通知
 */
public class SelectionManager {
    /**
     * 选中项列表
     */
    private List<ImageEntity> selectedItems = new ArrayList<>();

    /**
     * 是否处于选择模式
     */
    private boolean selectionMode;

    /**
     * 选择状态监听器
     */
    private SelectionListener listener;

    /**
     * 通知选中项已更新
     */
    private void notifySelectionUpdated() {
        if (listener != null) {
            listener.onSelectionUpdated();
        }
    }

    /**
     * 通知选中数量已变化
     */
    private void notifyCountChanged() {
        if (listener != null) {
            listener.onCountChanged(selectedItems.size());
        }
    }

    /**
     * 计算两个列表的差集 (list - subtrahend)
     * 用于从旧选中列表中移除指定项
     */
    private List<ImageEntity> difference(List<ImageEntity> list, List<ImageEntity> subtrahend) {
        // Membership uses ImageEntity equals and hashCode through a HashSet. The result keeps the
        // order of list and every occurrence of the items it keeps.
        List<ImageEntity> result = new LinkedList<>();
        Set<ImageEntity> set = new HashSet<>(subtrahend);
        for (ImageEntity t : list) {
            if (!set.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * 设置单个项目的选中状态
     */
    public void setItemSelected(ImageEntity imageEntity, boolean selected) {
        // Removing first keeps the item at most once and moves a re-selected item to the end,
        // which getFocusImage relies on.
        selectedItems.remove(imageEntity);
        if (selected) {
            selectedItems.add(imageEntity);
        }
        notifyCountChanged();
    }

    /**
     * 批量设置项目选中状态
     */
    public void setItemsSelected(List<ImageEntity> list, boolean selected) {
        // Replaces the list object. References previously returned by getSelectedImages stop
        // tracking the selection. Re-selected items move to the end in the order of list.
        selectedItems = difference(selectedItems, list);
        if (selected) {
            selectedItems.addAll(list);
        }
        notifyCountChanged();
    }

    /**
     * 更新项目选中状态并通知选中项已更新
     */
    public void updateItemSelected(ImageEntity imageEntity, boolean selected) {
        // Makes the same list change as setItemSelected, but also fires onSelectionUpdated after
        // onCountChanged.
        selectedItems.remove(imageEntity);
        if (selected) {
            selectedItems.add(imageEntity);
        }
        notifyCountChanged();
        notifySelectionUpdated();
    }

    /**
     * 清空所有选中项
     */
    public void clearSelection() {
        // Clears in place, so a list obtained from getSelectedImages sees the change, unlike
        // setItemsSelected, which swaps in a new list.
        selectedItems.clear();
        notifyCountChanged();
    }

    /**
     * 获取最后选中的项目
     */
    public ImageEntity getFocusImage() {
        if (selectedItems.size() > 0) {
            return selectedItems.get(selectedItems.size() - 1);
        }
        return null;
    }

    /**
     * 获取所有选中项
     */
    public List<ImageEntity> getSelectedImages() {
        // Returns the live list, not a copy; a caller that edits it changes the selection without
        // any listener call.
        return selectedItems;
    }

    /**
     * 判断所有选中项是否都已收藏
     */
    public boolean isAllSelected() {
        // Checks the collected flag of the selected images, not their selection; an empty
        // selection returns true.
        for (ImageEntity entity : selectedItems) {
            if (!entity.isCollected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否处于选择模式
     */
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * 判断项目是否被选中
     */
    public boolean isSelected(ImageEntity entity) {
        if (entity == null) {
            return false;
        }
        return selectedItems.contains(entity);
    }

    /**
     * 判断列表中的项目是否都被选中
     */
    public boolean isAllSelected(List<ImageEntity> list) {
        if (list == null) {
            return false;
        }
        // An empty list returns true, and items are matched by equals and hashCode.
        Set<ImageEntity> set = new HashSet<>(selectedItems);
        return set.containsAll(list);
    }

    /**
     * 保留指定列表中的选中项,移除不在列表中的项
     */
    public void retainSelected(List<ImageEntity> newList) {
        List<ImageEntity> retained = new ArrayList<>();
        // Keeps the current selection order. indexOf scans newList once for each selected item.
        for (ImageEntity entity : selectedItems) {
            if (newList.indexOf(entity) != -1) {
                retained.add(entity);
            }
        }
        setSelectedItems(retained);
    }

    /**
     * 设置滑动布局
     */
    public void setSlidingLayout(SlidingSelectLayout slidingSelectLayout) {
        this.slidingLayout = slidingSelectLayout;
    }

    /**
     * 设置选中项列表
     */
    public void setSelectedItems(List<ImageEntity> newList) {
        // newList must not be the selection list itself, as returned by getSelectedImages:
        // clearing first would empty it and leave the selection empty.
        selectedItems.clear();
        selectedItems.addAll(newList);
        notifyCountChanged();
    }

    /**
     * 进入或退出选择模式
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // 启用或禁用滑动选择
        if (slidingLayout != null) {
            slidingLayout.setSelectionEnabled(selectionMode);
        }
        // 退出选择模式时清空选中项
        if (!selectionMode) {
            // Clearing here sends no onCountChanged; the listener learns of it only through
            // onSelectionModeChanged.
            selectedItems.clear();
        }
        // 通知模式变化
        if (listener != null) {
            listener.onSelectionModeChanged(selectionMode);
        }
    }

    /**
     * 设置选择状态监听器
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * 选择状态监听器接口
     */
    public interface SelectionListener {
        /**
         * 选中项已更新时回调
         */
        void onSelectionUpdated();

        /**
         * 选中数量变化时回调
         */
        void onCountChanged(int count);

        /**
         * 选择模式变化时回调
         */
        void onSelectionModeChanged(boolean selectionMode);
    }

    /**
     * 滑动选择布局
     */
    private SlidingSelectLayout slidingLayout;
}
