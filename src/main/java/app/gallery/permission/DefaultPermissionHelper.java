/*
 * Uses every permission check of PermissionAdapter as is, overriding nothing.
 */
package app.gallery.permission;

public class DefaultPermissionHelper extends PermissionAdapter {
}
