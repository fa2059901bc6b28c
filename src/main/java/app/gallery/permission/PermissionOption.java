/*
 * Immutable result of a permission check: a numeric id, a display label and a bit set of flags,
 * built through three static factories.
 */
package app.gallery.permission;

import android.app.Application;

import com.lb.library.AppHolder;

public class PermissionOption {
    private final String label;
    private final int id;
    private final int flags;

    private PermissionOption(int id, String label, int labelId, int flags) {
        this.id = id;
        this.label = label;
        this.flags = flags;
    }

    /**
     * Passes flags both as the flags field and in the label id slot.
     */
    public static PermissionOption of(int id, String label, int flags) {
        return new PermissionOption(id, label, flags, flags);
    }

    public static PermissionOption ofWithFlags(int id, String label, int labelId, int flags) {
        return new PermissionOption(id, label, labelId, flags);
    }

    /**
     * Builds the label from the flags using the application held by AppHolder, so no Context is
     * needed; the id is always 0.
     */
    public static PermissionOption fromResource(int flags) {
        Application app = AppHolder.getInstance().getApplication();
        String label = PermissionAdapter.describePermissions(app, flags);
        return new PermissionOption(0, label, flags, flags);
    }

    public String getLabel() {
        return label;
    }

    public int getFlags() {
        return flags;
    }

    public int getId() {
        return id;
    }
}
