/*
 * Tracks which album groups are selected and whether multi-select mode is on, and reports count
 * and mode changes to one SelectionListener. All changes go through methods that keep the list
 * free of duplicates, using equals.
 */
package app.gallery.album;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupSelection {
    private SelectionListener listener;
    private final List<GroupEntity> selected = new ArrayList();
    private boolean multiSelect;

    private void notifyCount() {
        if (listener != null) {
            listener.onCountChanged(selected.size());
        }
    }

    /**
     * Removing first keeps each group at most once; selecting an already selected group moves it
     * to the end. For example, [A, B] with select(A, true) becomes [B, A].
     */
    public void select(GroupEntity groupEntity, boolean select) {
        selected.remove(groupEntity);
        if (select) {
            selected.add(groupEntity);
        }
        notifyCount();
    }

    public void clear() {
        selected.clear();
        notifyCount();
    }

    /**
     * Returns the live list, so changes made through it skip the count callback.
     */
    public List<GroupEntity> getSelected() {
        return this.selected;
    }

    public boolean isMultiSelect() {
        return this.multiSelect;
    }

    public boolean isSelected(GroupEntity groupEntity) {
        return groupEntity != null && selected.contains(groupEntity);
    }

    /**
     * Keeps only selected groups that are still in the given list, in their selection order, and
     * then reports the new count.
     */
    public void retainSelected(List<GroupEntity> list) {
        ArrayList arrayList = new ArrayList();
        for (GroupEntity groupEntity : selected) {
            if (list.indexOf(groupEntity) != -1) {
                arrayList.add(groupEntity);
            }
        }
        setSelected(arrayList);
    }

    public void setSelected(List<GroupEntity> list) {
        selected.clear();
        selected.addAll(list);
        notifyCount();
    }

    /**
     * Leaving multi-select clears the selection but only reports the mode change; onCountChanged
     * is not called.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (!multiSelect) {
            selected.clear();
        }
        if (listener != null) {
            listener.onSelectionModeChanged(multiSelect);
        }
    }

    public void setListener(SelectionListener selectionListener) {
        listener = selectionListener;
    }

    public interface SelectionListener {
        void onCountChanged(int count);

        void onSelectionModeChanged(boolean selectMode);
    }
}
