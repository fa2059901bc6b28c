package app.common;

/**
 * The gallery's settings held in memory. MyApplication.initConfig copies the stored values in
 * from AppPrefs at start-up; screens that change a setting write both this field and AppPrefs.
 * Not the editor's com.prisario.photoeditor.manager.AppConfig.
 */
public class AppConfig {

    /**
     * Media types, passed wherever a query or a page takes a type.
     */
    public static final int mediaType = 0;
    public static final int cameraGroupType = 1;
    public static final int screenshotGroupType = 2;

    /**
     * Date header styles, values of dateViewType.
     */
    public static final int DATE_VIEW_TYPE_DAY = 0;
    public static final int DATE_VIEW_TYPE_MONTH = 1;
    public static final int DATE_VIEW_TYPE_YEAR = 2;

    /**
     * How the privacy page shows its pictures (AppPrefs privacy view-as): flat, or in date
     * groups.
     */
    public static final int ALBUM_VIEW = 0;
    public static final int LIST_VIEW = 1;
    public static final int DEFAULT_PRIVACY_VIEW_AS = ALBUM_VIEW;

    public static int dateViewType = DATE_VIEW_TYPE_DAY;

    /**
     * Days an item stays in the trash before it is deleted; 0 deletes at once.
     */
    public static int trashTime = 30;
    public static boolean hideTrash;

    /**
     * Slideshow seconds per picture, and seconds of idle preview before the slideshow starts.
     */
    public static int slideDuration = 3;
    public static int autoSlideTime = 8;

    public static boolean hidePic;
    public static boolean hidePrivacyTab;
    public static boolean privacyTabInitialized;
    public static boolean showSdLogo = true;
    public static boolean securityTipEnabled;

    /**
     * Grid columns of picture lists and of album lists.
     */
    public static int columnCount = 4;
    public static int albumColumns = 3;

    /**
     * Lists run oldest first when set; newest first otherwise.
     */
    public static boolean reverseOrder;

    public static boolean inPrivacyPage;
    public static boolean privacyLocked;
    public static boolean showFolderCover = true;
    public static boolean allowEmptyAlbums;
    public static boolean compactNavigation;
    public static int markShowCount;

    /**
     * How far back, in days, the recent page reaches.
     */
    public static int recentRange = 30;
}
