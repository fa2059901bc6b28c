/*
 * Stores the app's user settings as typed key/value pairs in one private SharedPreferences file
 * named app_sp, opened through the Application that AppHolder holds. Callers get the shared
 * instance from getInstance and then use getters and setters, most of them in pairs. Each getter
 * passes its own default for a key that was never written. Each setter writes with apply(), so
 * later reads see the change at once while the disk write runs in the background. setAlbumColumn
 * and setImageColumn also copy their values into static AppConfig fields, and setImageColumn
 * resets the auto column value as well.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppHolder;

/**
 * Keeps no settings in fields: every accessor reopens app_sp by name, and the platform caches that
 * SharedPreferences object, so repeated lookups do not reread the file.
 */
public class AppPrefs {

    /**
     * Declared volatile so the double-checked locking in getInstance hands a fully built object to
     * threads that read the field without holding the lock.
     */
    private volatile static AppPrefs instance;

    /**
     * Private, so getInstance is the only way to get an object, and all callers share one.
     */
    private AppPrefs() {
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check, made
     * under the class lock, stops two threads that both saw null from each creating an object.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * 主题颜色设置
     *
     * @see #setAppSkin(int)
     */
    public void setAppSkin(int skin) {
        // apply() updates the in-memory map before returning and writes to disk later, so a read
        // of key_app_skin right after this call already sees the new skin.
        SharedPreferences preferences = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_app_skin", skin).apply();
    }

    /**
     * 是否第一次进入安全设置
     *
     * @see #setFirstSetSecurity(boolean)
     * @see #isFirstSetSecurity()
     */
    public boolean isFirstSetSecurity() {
        // Defaults to true, so a fresh install reports a first visit until
        // setFirstSetSecurity(false) has been stored.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_first_set_security", true);
    }

    public void setFirstSetSecurity(boolean isFirstSetSecurity) {
        SharedPreferences preferences = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_first_set_security", isFirstSetSecurity).apply();
    }

    /**
     * 是否开启指纹解锁
     *
     * @see #setFingerprintEnabled(boolean)
     * @see #isFingerprintEnabled()
     */
    public boolean isFingerprintEnabled() {
        // Defaults to false, so fingerprint unlock stays off until setFingerprintEnabled(true) is
        // stored.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_enable_fingerprint", false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        SharedPreferences preferences = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_enable_fingerprint", enabled).apply();
    }

    /**
     * 隐私锁定时间
     *
     * @see #setPrivacyLockTime(long)
     * @see #getPrivacyLockTime()
     */
    public long getPrivacyLockTime() {
        // Returns 0 when nothing was saved. The value is kept as a plain long, so its unit is
        // whatever the caller of setPrivacyLockTime used.
        SharedPreferences preferences = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return preferences.getLong("key_privacy_lock_time", 0);
    }

    public void setPrivacyLockTime(long lockTime) {
        SharedPreferences preferences = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putLong("key_privacy_lock_time", lockTime).apply();
    }

    /**
     * 隐私界面的显示方式
     *
     * @see #setPrivacyViewAs(int)
     * @see #getPrivacyViewAs()
     */
    public int getPrivacyViewAs() {
        // Falls back to AppConfig.DEFAULT_PRIVACY_VIEW_AS, so users who never picked a view follow
        // that constant if it changes.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_privacy_view_as", AppConfig.DEFAULT_PRIVACY_VIEW_AS);
    }

    public void setPrivacyViewAs(int viewAs) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("key_privacy_view_as", viewAs).apply();
    }

    /**
     * 隐私锁定类型
     *
     * @see #setLockStyle(int)
     * @see #getLockStyle()
     */
    public int getLockStyle() {
        // The key is spelled key_lock_sytle, and getter and setter must keep exactly that
        // spelling. Renaming it would make saved styles unreadable, and every user would drop back
        // to the default 1.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_lock_sytle", 1);
    }

    public void setLockStyle(int style) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("key_lock_sytle", style).apply();
    }

    /**
     * 是否出现关闭的提示
     *
     * @see #setCloseTip(int)
     * @see #getCloseTip()
     */
    public int getCloseTip() {
        // Stored as an int rather than a boolean, with a default of 0. Any int passed to
        // setCloseTip is kept as given, not limited to 0 or 1.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_close_tip", 0);
    }

    public void setCloseTip(int tip) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("key_close_tip", tip).apply();
    }

    /**
     * 设置密码
     *
     * @see #setPassword(String)
     * @see #getPassword()
     */
    public String getPassword() {
        // Returns null, not an empty string, when no password was stored, so callers can tell that
        // none has been set yet. Otherwise it returns the string exactly as setPassword received
        // it.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getString("password", null);
    }

    public void setPassword(String password) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Passing null to putString removes the entry, after which getPassword returns null again.
        share.edit().putString("password", password).apply();
    }

    /**
     * 秘密相册密码
     *
     * @see #setSafeNumberPassword(String)
     * @see #getSafeNumberPassword()
     */
    public String getSafeNumberPassword() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Uses its own key, separate from password, so the two secrets are set and cleared
        // independently; it also returns null when unset.
        return share.getString("key_safe_number_password", null);
    }

    public void setSafeNumberPassword(String password) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putString("key_safe_number_password", password).apply();
    }

    /**
     * 日夜间模式
     *
     * @see #setNightMode(boolean)
     * @see #isNightMode()
     */
    public boolean isNightMode() {
        // Defaults to false, so day mode is used until setNightMode(true) is stored.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_day_night", false);
    }

    public void setNightMode(boolean night) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_day_night", night).apply();
    }

    /**
     * 是否立即锁定
     *
     * @see #setLockImmediately(boolean)
     * @see #isLockImmediately()
     */
    public boolean isLockImmediately() {
        // Defaults to false when key_lock_immediately has never been written.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_lock_immediately", false);
    }

    public void setLockImmediately(boolean isAlways) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_lock_immediately", isAlways).apply();
    }

    /**
     * 离开锁定
     *
     * @see #setLockWhenLeaveFolder(boolean)
     * @see #isLockWhenLeaveFolder()
     */
    public boolean isLockWhenLeaveFolder() {
        // Defaults to false when key_lock_when_leave_folder has never been written.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_lock_when_leave_folder", false);
    }

    public void setLockWhenLeaveFolder(boolean isAlways) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_lock_when_leave_folder", isAlways).apply();
    }

    /**
     * 密保问题答案
     *
     * @see #setAnswer(String)
     * @see #getAnswer()
     */
    public String getAnswer() {
        // Returns null when no answer is stored. The answer and the question live under separate
        // keys and are saved by separate calls, so one can exist without the other.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getString("answer", null);
    }

    public void setAnswer(String answer) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putString("answer", answer).apply();
    }

    /**
     * 密保问题
     *
     * @see #setQuestion(String)
     * @see #getQuestion()
     */
    public String getQuestion() {
        // Returns null when no question is stored, the same way getAnswer does for its key.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getString("question", null);
    }

    public void setQuestion(String question) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putString("question", question).apply();
    }

    /**
     * 回收站天数
     *
     * @see #setTrashTime(int)
     * @see #getTrashTime()
     */
    public int getTrashTime() {
        // Defaults to 30 when trash_time is unset; any int given to setTrashTime is stored without
        // range checks.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("trash_time", 30);
    }

    public void setTrashTime(int time) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("trash_time", time).apply();
    }

    /**
     * 相册的列数
     *
     * @see #setAlbumColumn(int)
     * @see #getAlbumColumn()
     */
    public int getAlbumColumn() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 3 columns. This reads the stored preference, not AppConfig.albumColumns,
        // which only setAlbumColumn updates here.
        return share.getInt("key_album_column", 3);
    }

    public void setAlbumColumn(int column) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Updates the in-memory AppConfig.albumColumns before the write. Code reading that field
        // then sees the new count without going back to preferences.
        AppConfig.albumColumns = column;
        share.edit().putInt("key_album_column", column).apply();
    }

    /**
     * 指定分类相册的列数
     *
     * @see #setImageColumn(int)
     * @see #getImageColumn()
     */
    public int getImageColumn() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 4 columns for the image grid, one more than the album grid default of 3.
        return share.getInt("key_image_column", 4);
    }

    public void setImageColumn(int column) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Keeps AppConfig.columnCount in step with the stored value, as setAlbumColumn does for
        // albums.
        AppConfig.columnCount = column;
        share.edit().putInt("key_image_column", column).apply();
        // A manual column change always resets the auto value, so after setImageColumn(5),
        // getImageColumn returns 5 and getImageAutoColumn returns 0.
        setImageAutoColumn(0);
    }

    /**
     * 自动设置指定分类相册的列数
     *
     * @see #setImageAutoColumn(int)
     * @see #getImageAutoColumn()
     */
    public int getImageAutoColumn() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 0, the same value setImageColumn writes when it clears this key.
        return share.getInt("key_image_auto_column", 0);
    }

    public void setImageAutoColumn(int column) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Touches only key_image_auto_column; unlike setImageColumn, it leaves key_image_column
        // and AppConfig.columnCount as they are.
        share.edit().putInt("key_image_auto_column", column).apply();
    }

    /**
     * 幻灯片模式
     *
     * @see #setSlideMode(int)
     * @see #getSlideMode()
     */
    public int getSlideMode() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 2 when key_slide_mode is unset.
        return share.getInt("key_slide_mode", 2);
    }

    public void setSlideMode(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("key_slide_mode", type).apply();
    }

    /**
     * The index of the main page last shown, which the next launch opens.
     *
     * @see #setMainPageIndex(int)
     * @see #getMainPageIndex()
     */
    public int getMainPageIndex() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Stored under the bare key type, with a default of 0, which gives index 0 on a first
        // launch.
        return share.getInt("type", 0);
    }

    public void setMainPageIndex(int index) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("type", index).apply();
    }

    /**
     * 幻灯片自动播放时间
     *
     * @see #setSlideTime(int)
     * @see #getSlideTime()
     */
    public int getSlideTime() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // slide_time (default 3) and auto_slide_time (default 8) are different keys with different
        // defaults, so a change to one does not affect the other.
        return share.getInt("slide_time", 3);
    }

    public void setSlideTime(int time) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("slide_time", time).apply();
    }

    /**
     * 幻灯片播放是否排除gif
     *
     * @see #setSlideExcludeGif(boolean)
     * @see #isSlideExcludeGif()
     */
    public boolean isSlideExcludeGif() {
        // Defaults to false, so GIFs stay in the slideshow unless excluded.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_slide_exclude_gif", false);
    }

    public void setSlideExcludeGif(boolean isExcludeGif) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_slide_exclude_gif", isExcludeGif).apply();
    }

    /**
     * 幻灯片播放是否排除视频
     *
     * @see #setSlideExcludeVideo(boolean)
     * @see #isSlideExcludeVideo()
     */
    public boolean isSlideExcludeVideo() {
        // Defaults to false, so videos stay in the slideshow unless excluded.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_slide_exclude_video", false);
    }

    public void setSlideExcludeVideo(boolean isExcludeVideo) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_slide_exclude_video", isExcludeVideo).apply();
    }

    /**
     * 幻灯片播放动画
     *
     * @see #setSlideAnimType(int)
     * @see #getSlideAnimType()
     */
    public int getSlideAnimType() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 0 when key_slide_anim_type is unset.
        return share.getInt("key_slide_anim_type", 0);
    }

    public void setSlideAnimType(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("key_slide_anim_type", type).apply();
    }

    /**
     * 自动播放视频
     *
     * @see #setAutoPlayVideo(boolean)
     * @see #isAutoPlayVideo()
     */
    public boolean isAutoPlayVideo() {
        // Defaults to false, so videos do not start on their own unless enabled.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_auto_play_video", false);
    }

    public void setAutoPlayVideo(boolean isAuto) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_auto_play_video", isAuto).apply();
    }

    /**
     * Whether the player closes when a video ends; nothing in the app sets it, so it stays off.
     */
    public boolean isFinishOnComplete() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_finish_on_complete", false);
    }

    /**
     * 隐藏隐私标签
     *
     * @see #setHidePrivacyTab(boolean)
     * @see #isHidePrivacyTab()
     */
    public boolean isHidePrivacyTab() {
        // Defaults to false, and is_hide_pic and is_hide_trash below also default to false, so
        // each tab is shown until its flag is set.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_hide_privacy_tab", false);
    }

    public void setHidePrivacyTab(boolean isHide) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_hide_privacy_tab", isHide).apply();
    }

    /**
     * 隐藏图片标签
     *
     * @see #setHidePic(boolean)
     * @see #isHidePic()
     */
    public boolean isHidePic() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_hide_pic", false);
    }

    public void setHidePic(boolean isHide) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_hide_pic", isHide).apply();
    }

    /**
     * 隐藏回收站标签
     *
     * @see #setHideTrash(boolean)
     * @see #isHideTrash()
     */
    public boolean isHideTrash() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_hide_trash", false);
    }

    public void setHideTrash(boolean isHide) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_hide_trash", isHide).apply();
    }

    /**
     * 使用英文
     *
     * @see #setUseEnglish(boolean)
     * @see #isUseEnglish()
     */
    public boolean isUseEnglish() {
        // Defaults to false when key_is_use_english has never been written.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_is_use_english", false);
    }

    public void setUseEnglish(boolean isUse) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_is_use_english", isUse).apply();
    }

    /**
     * 是否已替换原有的拼图路径
     *
     * @see #setReplaceCollagePathVersion(boolean)
     * @see #isReplaceCollagePathVersion()
     */
    public boolean isReplaceCollagePathVersion() {
        // Defaults to false, so a fresh install reads as not yet replaced until
        // setReplaceCollagePathVersion(true) is stored.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_replace_collage_path_version", false);
    }

    public void setReplaceCollagePathVersion(boolean isUse) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_replace_collage_path_version", isUse).apply();
    }

    /**
     * 相册列表是否使用日期（时间线）分组
     *
     * @see #setAlbumImageTimeline(boolean)
     * @see #isAlbumImageTimeline()
     */
    public boolean isAlbumImageTimeline() {
        // Defaults to true, so album lists are grouped by date until the user turns it off.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_is_album_image_timeline", true);
    }

    public void setAlbumImageTimeline(boolean use) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_is_album_image_timeline", use).apply();
    }

    /**
     * 相册列表列头日期显示类型
     *
     * @see #setDateViewType(int)
     * @see #getDateViewType()
     */
    public int getDateViewType() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Falls back to AppConfig.DATE_VIEW_TYPE_DAY when no type has been stored.
        return share.getInt("key_date_view_type", AppConfig.DATE_VIEW_TYPE_DAY);
    }

    public void setDateViewType(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Writes only the preference. Unlike setAlbumColumn, it leaves AppConfig.dateViewType
        // unchanged, and that field is what DateLabelFormatter reads.
        share.edit().putInt("key_date_view_type", type).apply();
    }

    /**
     * 视频列表是否使用时间线
     *
     * @see #setVideoTimeline(boolean)
     * @see #isVideoTimeline()
     */
    public boolean isVideoTimeline() {
        // Defaults to true, while isPhotoTimeline below defaults to false, so videos and photos
        // start with different grouping.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_video_timeline", true);
    }

    public void setVideoTimeline(boolean isUse) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_video_timeline", isUse).apply();
    }

    /**
     * 分类界面的排序类型
     *
     * @see #setPrivateSortType(int)
     * @see #getPrivateSortType()
     */
    public int getPrivateSortType() {
        // Defaults to 2, the same default that getPrivateGridSortType uses for its own key.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("private_sort_type", 2);
    }

    public void setPrivateSortType(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("private_sort_type", type).apply();
    }

    /**
     * 分类界面列表的排序类型
     *
     * @see #setPrivateGridSortType(int)
     * @see #getPrivateGridSortType()
     */
    public int getPrivateGridSortType() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("private_grid_sort_type", 2);
    }

    public void setPrivateGridSortType(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("private_grid_sort_type", type).apply();
    }

    /**
     * 分类界面文件夹的排序类型
     *
     * @see #setPrivateFolderSortType(int)
     * @see #getPrivateFolderSortType()
     */
    public int getPrivateFolderSortType() {
        // Defaults to 3, unlike the two other private sort types, which default to 2.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("private_folder_sort_type", 3);
    }

    public void setPrivateFolderSortType(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("private_folder_sort_type", type).apply();
    }

    /**
     * 是否照片按照时间线排序
     *
     * @see #setPhotoTimeline(boolean)
     * @see #isPhotoTimeline()
     */
    public boolean isPhotoTimeline() {
        // Defaults to false when is_photo_timeline has never been written.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_photo_timeline", false);
    }

    public void setPhotoTimeline(boolean isUse) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_photo_timeline", isUse).apply();
    }

    /**
     * 指定相册是否倒序排序
     *
     * @see #setAlbumSortDesc(boolean)
     * @see #isAlbumSortDesc()
     */
    public boolean isAlbumSortDesc() {
        // Defaults to false, so ascending order is used until setAlbumSortDesc(true) is stored.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_album_sort_desc", false);
    }

    public void setAlbumSortDesc(boolean desc) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_album_sort_desc", desc).apply();
    }

    /**
     * 指定相册的排序类型
     *
     * @see #getAlbumSortType()
     */
    public int getAlbumSortType() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 0 when album_sort_type holds no stored value.
        return share.getInt("album_sort_type", 0);
    }

    /**
     * 主页的相册的排序类型
     *
     * @see #setAllAlbumSortType(int)
     * @see #getAllAlbumSortType()
     */
    public int getAllAlbumSortType() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 0; this key is separate from album_sort_type, so the main-page and
        // single-album sort types are independent.
        return share.getInt("all_album_sort_type", 0);
    }

    public void setAllAlbumSortType(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("all_album_sort_type", type).apply();
    }

    /**
     * 主页的相册是否需要逆序排序
     *
     * @see #setAllAlbumSortDesc(boolean)
     * @see #isAllAlbumSortDesc()
     */
    public boolean isAllAlbumSortDesc() {
        // Defaults to false when is_all_album_sort_desc has never been written.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_all_album_sort_desc", false);
    }

    public void setAllAlbumSortDesc(boolean isUse) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_all_album_sort_desc", isUse).apply();
    }

    /**
     * 隐私文件夹是否逆序排序
     *
     * @see #togglePrivacyFolderSortReverse()
     * @see #isPrivacyFolderSortReverse()
     */
    public boolean isPrivacyFolderSortReverse() {
        // Defaults to false; it changes only through togglePrivacyFolderSortReverse.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_privacy_folder_sort_reverse", false);
    }

    public void togglePrivacyFolderSortReverse() {
        // Reads the current flag and stores its inverse. Starting from the default false, the
        // first call stores true and a second call stores false again.
        boolean reverse = !isPrivacyFolderSortReverse();
        SharedPreferences preferences = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_privacy_folder_sort_reverse", reverse).apply();
    }

    /**
     * 隐私列表是否逆序排序
     *
     * @see #togglePrivacyGridSortReverse()
     * @see #isPrivacyGridSortReverse()
     */
    public boolean isPrivacyGridSortReverse() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_privacy_grid_sort_reverse", false);
    }

    public void togglePrivacyGridSortReverse() {
        // Flips the grid flag the same way the folder toggle does, leaving the folder flag
        // unchanged.
        boolean reverse = !isPrivacyGridSortReverse();
        SharedPreferences preferences = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_privacy_grid_sort_reverse", reverse).apply();
    }

    /**
     * 是否显示SD卡标志
     *
     * @see #setShowSdLogo(boolean)
     * @see #isShowSdLogo()
     */
    public boolean isShowSdLogo() {
        // Defaults to true, so the SD card mark is shown until setShowSdLogo(false) is stored.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_is_show_sd_logo", true);
    }

    public void setShowSdLogo(boolean show) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_is_show_sd_logo", show).apply();
    }

    /**
     * 搜索历史记录
     *
     * @see #setSearchHistory(String)
     * @see #getSearchHistory()
     */
    public String getSearchHistory() {
        // Defaults to an empty string rather than null, so callers get a usable string even before
        // any history exists. The whole history is kept as one string in whatever form
        // setSearchHistory received.
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getString("key_search_history", "");
    }

    public void setSearchHistory(String history) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putString("key_search_history", history).apply();
    }

    /**
     * 自动播放的时间
     *
     * @see #setAutoSlideTime(int)
     * @see #getAutoSlideTime()
     */
    public int getAutoSlideTime() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return share.getInt("auto_slide_time", 8);
    }

    public void setAutoSlideTime(int time) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("auto_slide_time", time).apply();
    }

    /**
     * 是否自动播放
     *
     * @see #setAutoSlide(boolean)
     * @see #isAutoSlide()
     */
    public boolean isAutoSlide() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to false, so auto play is off until enabled, whatever auto_slide_time holds.
        return share.getBoolean("is_auto_slide", false);
    }

    public void setAutoSlide(boolean auto) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_auto_slide", auto).apply();
    }

    /**
     * 图片预览查看初始化排序类型
     *
     * @see #setGridImageSortType(int)
     * @see #getGridImageSortType()
     */
    public int getGridImageSortType() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 3, and isGridImageSortDesc defaults to true, so a fresh install starts with
        // sort type 3 in descending order.
        return share.getInt("grid_image_sort_type", 3);
    }

    public void setGridImageSortType(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("grid_image_sort_type", type).apply();
    }

    /**
     * 图片预览查看初始化排序是否倒序
     *
     * @see #setGridImageSortDesc(boolean)
     * @see #isGridImageSortDesc()
     */
    public boolean isGridImageSortDesc() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_grid_image_sort_desc", true);
    }

    public void setGridImageSortDesc(boolean desc) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_grid_image_sort_desc", desc).apply();
    }

    /**
     * 最近添加的相册排序类型
     *
     * @see #setNewAlbumSortType(int)
     * @see #getNewAlbumSortType()
     */
    public int getNewAlbumSortType() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to 1 when new_album_sort_type has never been written.
        return share.getInt("new_album_sort_type", 1);
    }

    public void setNewAlbumSortType(int type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putInt("new_album_sort_type", type).apply();
    }

    /**
     * miui快捷操作的权限
     *
     * @see #setMiuiShortcutPermission(boolean)
     * @see #isMiuiShortcutPermission()
     */
    public boolean isMiuiShortcutPermission() {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Defaults to false until setMiuiShortcutPermission(true) records the permission.
        return share.getBoolean("key_miui_shortcut_permission", false);
    }

    public void setMiuiShortcutPermission(boolean type) {
        SharedPreferences share = AppHolder.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        share.edit().putBoolean("key_miui_shortcut_permission", type).apply();
    }
}
