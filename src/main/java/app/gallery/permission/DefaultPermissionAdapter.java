/*
 * Applies PermissionAdapter's default checks unchanged, overriding none of them.
 */
package app.gallery.permission;

public class DefaultPermissionAdapter extends PermissionAdapter {
}
