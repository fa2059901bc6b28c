package app.gallery.permission;

/**
 * The adapter of the ROM that {@code RomUtil.isAlternateRom()} detects. The app's files name no
 * check of its own for it, so it uses every base-class check unchanged.
 */
public class AlternatePermissionAdapter extends PermissionAdapter {
}
