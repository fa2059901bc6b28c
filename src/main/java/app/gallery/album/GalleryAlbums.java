/*
 * Builds, classifies, sorts and converts the gallery's album groups and image lists, and derives
 * search suggestions from a media list. Fixed albums such as camera, screenshots, favorites,
 * collages and downloads are created in loadDefaultAlbums and filled by
 * ImageRepository.loadGroupInfo. The load methods merge them with the repository's own album
 * groups, drop certain ids and hand the list to sortGroups. sortGroups copies stored per-album
 * settings onto the groups, lifts pinned albums out, orders the rest by a preference-chosen rule
 * and puts the pinned ones back on top. Private albums come from AlbumManager and follow separate
 * private preferences, while image lists are sorted by codes taken from the album or from
 * AppPrefs.
 */
package app.gallery.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchItem;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.lb.library.AppHolder;
import com.lb.library.CollectionUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.IoUtil;

import app.core.file.util.PathUtils;
import app.data.repository.ImageRepository;
import app.data.repository.MediaManager;
import app.common.MediaTypeUtils;
import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.DateLabelFormatter;
import app.common.DurationFormatter;
import app.hide.db.AlbumManager;
import app.core.ui.UiUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import photo.view.hd.gallery.R;

public class GalleryAlbums {

    public static List<GroupEntity> groups;
    /**
     * Fixed album folders, derived once at class load from the external storage root;
     * loadDefaultAlbums uses them as album paths, and isDefaultAlbum and isSpecialAlbum compare
     * album paths against them.
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    public static String screenshotsPublicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    public static String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    /**
     * True for null, for the ids 4 and 5 that loadDefaultAlbums gives the collages and download
     * groups, and, only while the isReplaceCollagePathVersion preference is set, for a group whose
     * album path equals picturesPath exactly (case-sensitive).
     */
    public static boolean isSpecialAlbum(GroupEntity groupEntity) {
        return (groupEntity == null
                || groupEntity.getId() == 4
                || groupEntity.getId() == 5
                || (AppPrefs.getInstance().isReplaceCollagePathVersion() && groupEntity.getAlbumPath().equals(picturesPath)));
    }

    /**
     * Exact, case-sensitive match on bucket name; createUniqueFolderName relies on it, so two
     * names differing only in case count as different.
     */
    public static boolean containsBucketName(String bucketName, List<GroupEntity> list) {
        for (GroupEntity img : list) {
            if (img.getBucketName().equals(bucketName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the bucket id, comparing it with the ids held by ImageRepository; names and
     * paths play no part.
     */
    public static boolean isSystemBucket(GroupEntity img) {
        int bucketId = img.getBucketId();
        return bucketId == ImageRepository.screenshotsBucketId ||
                bucketId == ImageRepository.picturesBucketId ||
                bucketId == ImageRepository.downloadBucketId ||
                bucketId == ImageRepository.publicScreenshotsBucketId ||
                bucketId == ImageRepository.collagesBucketId;
    }

    /**
     * Reverses toAlbum's favorites mapping: an album bucket id of 2 becomes group id 2, the id of
     * the fixed favorites group, while every other value, including the -100 that toAlbum writes
     * for the all-photos group, is stored as a bucket id. Both are narrowed from long to int.
     */
    public static GroupEntity toGroup(Album album) {
        GroupEntity groupEntity = new GroupEntity();
        if ((int) album.getBucketId() == 2) {
            groupEntity.setId((int) album.getBucketId());
        } else {
            groupEntity.setBucketId((int) album.getBucketId());
        }
        groupEntity.setBucketName(album.getBucketDisplayName());
        groupEntity.setCount(album.getCount());
        groupEntity.setPath(album.getBucketPath());
        return groupEntity;
    }

    /**
     * Loads up to max images for the group and sorts them in place. The album's own sort type wins
     * when it is above 0; otherwise the grid preferences apply, and the descending flag comes from
     * the same source as the type. Type 1 compares file names ignoring case, 2 sizes, 5 full paths
     * ignoring case, 7 last-modified times, and any other value dates taken, all ascending; type 6
     * shuffles instead.
     */
    public static List<ImageEntity> loadSortedImages(GroupEntity groupEntity, int max) {
        List<ImageEntity> data = ImageRepository.getInstance().queryImages(groupEntity, max);
        int sortType = groupEntity.getImageSortType() > 0 ? groupEntity.getImageSortType() : AppPrefs.getInstance().getGridImageSortType();
        boolean reverse = groupEntity.getImageSortType() > 0 ? groupEntity.isImageSortDesc() : AppPrefs.getInstance().isGridImageSortDesc();
        if (sortType == 6) {
            Collections.shuffle(data);
        } else {
            Collections.sort(data, (img1, img2) -> {
                if (sortType == 1) {
                    return PathUtils.getFileName(img1.getPath()).compareToIgnoreCase(PathUtils.getFileName(img2.getPath()));
                } else if (sortType == 2) {
                    return Long.compare(img1.getSize(), img2.getSize());
                } else if (sortType == 5) {
                    return img1.getPath().compareToIgnoreCase(img2.getPath());
                } else if (sortType == 7) {
                    return Long.compare(img1.getLastModify(),
                            img2.getLastModify());
                } else {
                    return Long.compare(img1.getDateTaken(), img2.getDateTaken());
                }
            });
        }
        // Descending order comes from flipping the ascending result; a shuffle is left alone.
        // Example: sizes 300, 100, 200 with type 2 sort to 100, 200, 300 and reverse to 300, 200,
        // 100.
        if (reverse && sortType != 6) {
            Collections.reverse(data);
        }
        return data;
    }

    /**
     * Resolves a Uri to a file-system path, or null. A file Uri yields its path directly;
     * otherwise the first row of a query on the Uri is read, using the MediaStore DATA column when
     * the provider returns it and otherwise looking the file up by display name and size.
     * Exceptions are printed, not thrown.
     */
    private static String getPathFromUri(Context context, Uri uri) {
        String result = null;
        Cursor cursor = null;

        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex != -1) {
                    result = cursor.getString(columnIndex);
                } else {
                    int displayNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                    // The fallback needs both columns; a row with neither the data column nor this
                    // pair leaves the result null.
                    if (displayNameIndex != -1 && sizeIndex != -1) {
                        String displayName = cursor.getString(displayNameIndex);
                        long size = cursor.getLong(sizeIndex);
                        result = queryPathByNameAndSize(context, displayName, size);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the cursor on both the success and the exception paths.
            IoUtil.close(cursor);
        }

        return result;
    }

    /**
     * Merges the fixed albums and the repository album groups for the camera group type, drops the
     * id 3 video group, and sorts with the preferences that AppConfig.mediaType selects.
     * loadSystemGroups has already removed ids 4 and 5, so the collages and download groups are
     * not taken from both calls.
     */
    public static List<GroupEntity> loadGalleryGroups(Context context) {
        List<GroupEntity> groups = loadSystemGroups(context, AppConfig.cameraGroupType);
        groups.addAll(loadSpecialGroups(context, AppConfig.cameraGroupType));
        CollectionUtil.removeIf(groups, iMediaFolder -> iMediaFolder.getId() == 3);
        sortGroups(groups, AppConfig.mediaType);
        return groups;
    }

    /**
     * Looks for an image row in external MediaStore storage whose display name and size both match
     * and returns the DATA path of the first hit, or null when nothing matches or the query
     * throws. The size is bound as its decimal string, e.g. 2048 becomes "2048".
     */
    private static String queryPathByNameAndSize(Context context, String displayName, long size) {
        String result = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    "_display_name=? and _size = ?",
                    new String[]{displayName, String.valueOf(size)},
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        return result;
    }

    /**
     * Same merge and sort as loadGroups with the mediaType preferences, then removes the video
     * (3), all-photos (14) and favorites (2) groups, so the result keeps the sorted order minus
     * those entries.
     */
    public static List<GroupEntity> loadAlbums(Context context) {
        List<GroupEntity> groups = loadGroups(context, AppConfig.mediaType);
        CollectionUtil.removeIf(groups, iMediaFolder -> iMediaFolder.getId() == 3 || iMediaFolder.getId() == 14 || iMediaFolder.getId() == 2);
        return groups;
    }

    /**
     * Sorts the caller's list in place by address; images without one are skipped. Runs of equal addresses
     * form groups. The three largest, skipping "unknow_address", become items.
     */
    private static void addFrequentAddresses(List<ImageEntity> source, List<SearchItem> out) {
        // Null addresses sort to the front, where the loop below skips them. The sort ignores case
        // but the grouping uses equals, so addresses differing only in case land next to each
        // other yet each change of case opens a new group.
        Collections.sort(source, Comparator.comparing(ImageEntity::getAddress, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
        List<ImageGroupEntity> time_groups = new ArrayList<>();
        String name = null;
        ImageGroupEntity timeImageGroup = null;
        for (ImageEntity img : source) {
            String listName = img.getAddress();
            if (listName == null) {
                continue;
            }
            // A new group starts whenever the address differs from the previous one; this works
            // only because the sort above put equal addresses in one run.
            if (timeImageGroup == null || !listName.equals(name)) {
                timeImageGroup = new ImageGroupEntity();
                time_groups.add(timeImageGroup);
                name = listName;
            }
            timeImageGroup.setTitle(listName);
            timeImageGroup.getImages().add(img);
        }
        // Largest groups first; Collections.sort is stable, so groups of equal size keep their
        // address order.
        Collections.sort(time_groups, (group1, group2) -> {
            if (group1.getImages().size() > group2.getImages().size()) {
                return -1;
            } else if (group1.getImages().size() == group2.getImages().size()) {
                return 0;
            }
            return 1;
        });
        int addressCount = 0;
        for (ImageGroupEntity time_group : time_groups) {
            if (time_group.getTitle().equals("unknow_address")) {
                continue;
            }
            if (addressCount < 3) {
                // Address suggestions are of kind 2, with the address serving as both label and
                // search keyword.
                SearchItem searchItem = new SearchItem(2, time_group.getTitle());
                searchItem.setKeyword(time_group.getTitle());
                out.add(searchItem);
                addressCount++;
            } else {
                break;
            }
        }
    }

    public static List<GroupEntity> loadDefaultGroups(Context context) {
        return loadGalleryGroups(context);
    }

    /**
     * Adds photo (kind 4), video (kind 3) and gif (kind 5) filters only when the list shows at
     * least two of these kinds. Each item is tested against at most one unfound kind, in the order
     * image, video, gif, so the first image counts as a photo even when it is a gif, and an image
     * gif is only noticed once a photo has been found. Example: image then video gives a count of
     * 2 and adds photo and video; only images gives 1 and adds nothing.
     */
    private static void addSearchTypeItems(List<ImageEntity> source, List<SearchItem> out) {
        int searchTypeCount = 0;
        boolean isFindImage = false;
        boolean isFindVideo = false;
        boolean isFindGif = false;
        for (ImageEntity temp : source) {
            if (!isFindImage && temp.isImage()) {
                searchTypeCount++;
                isFindImage = true;
            } else if (!isFindVideo && !temp.isImage()) {
                searchTypeCount++;
                isFindVideo = true;
            } else if (!isFindGif && MediaTypeUtils.isGif(temp.getPath())) {
                searchTypeCount++;
                isFindGif = true;
            }
            // Three is the most kinds there can be, so the scan stops once all are found.
            if (searchTypeCount >= 3) {
                break;
            }
        }
        if (searchTypeCount > 1 && isFindImage) {
            // Labels come from the application's resources through AppHolder, not from a passed
            // Context.
            out.add(new SearchItem(4, AppHolder.getInstance().getApplication().getResources().getString(R.string.search_photo)));
        }
        if (searchTypeCount > 1 && isFindVideo) {
            out.add(new SearchItem(3, AppHolder.getInstance().getApplication().getResources().getString(R.string.search_video)));
        }
        if (searchTypeCount > 1 && isFindGif) {
            out.add(new SearchItem(5, AppHolder.getInstance().getApplication().getResources().getString(R.string.search_gif)));
        }
    }

    /**
     * Takes the repository's full group list from queryAllGroups(true) and orders it with the
     * mediaType preferences; no fixed albums are added here.
     */
    public static List<GroupEntity> getAllGroups(Context context) {
        List<GroupEntity> groups = ImageRepository.getInstance().queryAllGroups(true);
        sortGroups(groups, AppConfig.mediaType);
        return groups;
    }

    /**
     * Builds private album groups from AlbumManager images that carry a non-empty album name.
     * Images are sorted by album name ignoring case, and each run of equal names becomes one group
     * whose path and album path come from the run's first image, whose count is the run length and
     * whose sort is -1 until stored settings replace it. Example: names B, A, B sort to A, B, B
     * and give A with count 1 and B with count 2.
     */
    public static List<GroupEntity> buildAlbumsFromImages() {
        List<ImageEntity> images = AlbumManager.getInstance().loadImages(false);
        List<ImageEntity> folder1 = new ArrayList<>();
        List<GroupEntity> folders = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ImageEntity imageEntity = images.get(i);
            if (!TextUtils.isEmpty(imageEntity.getAlbumName())) {
                folder1.add(imageEntity);
            }
        }
        Collections.sort(folder1, (img1, img2) -> img1.getAlbumName().compareToIgnoreCase(img2.getAlbumName()));
        int currentSize = 0;
        GroupEntity currentFolder = null;
        int i2 = 0;
        while (i2 < folder1.size()) {
            ImageEntity bucketInfo = folder1.get(i2);
            // Grouping uses case-sensitive equals after a case-insensitive sort, so names that
            // differ only in case open separate groups.
            if (currentFolder == null || !bucketInfo.getAlbumName().equals(currentFolder.getBucketName())) {
                currentFolder = new GroupEntity();
                currentFolder.setSort(-1);
                currentFolder.setBucketName(bucketInfo.getAlbumName());
                currentFolder.setPath(bucketInfo.getPath());
                currentFolder.setAlbumPath(currentFolder.getPath());
                folders.add(currentFolder);
                currentSize = 1;
            } else {
                currentSize++;
            }

            // The count is rewritten on every image, so it holds the full run length once the run
            // ends.
            currentFolder.setCount(currentSize);

            i2++;
        }
        // Stored private-album settings and the private folder sort order are applied before
        // returning.
        sortGroupsByPreference(folders);
        return folders;
    }

    /**
     * Concatenates the groups' image lists in group order into a new list; null input gives an
     * empty list.
     */
    public static List<ImageEntity> flattenImages(List<ImageGroupEntity> groups) {
        List<ImageEntity> result = new ArrayList<>();
        if (groups == null) return result;

        for (int i = 0; i < groups.size(); i++) {
            result.addAll(groups.get(i).getImages());
        }

        return result;
    }

    /**
     * Sorts rawData in place and splits it into titled runs according to the private sort
     * preference. Type 2 orders by sort time, newest first, and titles each run with the
     * DateLabelFormatter label of its images; any other type orders by bucket, Camera first and
     * the rest by default-locale collation, and titles each run with the bucket name. Null or
     * empty input returns an empty list.
     */
    public static ArrayList<ImageGroupEntity> groupImagesBySort(List<ImageEntity> rawData) {
        int sortType = AppPrefs.getInstance().getPrivateSortType();
        ArrayList<ImageGroupEntity> result = new ArrayList<>();
        if (rawData == null || rawData.isEmpty()) return result;

        ImageGroupEntity timeImageGroup = null;

        if (sortType == 2) {
            Collections.sort(rawData, (img1, img2) -> {
                if (img2.getSortTime() > img1.getSortTime()) {
                    return 1;
                } else if (img2.getSortTime() == img1.getSortTime()) {
                    return 0;
                }
                return -1;
            });
            DateLabelFormatter formatter = new DateLabelFormatter(AppHolder.getInstance().getApplication());
            String name = null;
            for (ImageEntity img : rawData) {
                String listName = formatter.formatDate(img.getSortTime());
                // Runs are consecutive equal labels, so images sharing a label end up in one group
                // only because the newest-first sort keeps them together.
                if (timeImageGroup == null || !listName.equals(name)) {
                    timeImageGroup = new ImageGroupEntity();
                    result.add(timeImageGroup);
                    timeImageGroup.setTitle(listName);
                    name = listName;
                }
                timeImageGroup.getImages().add(img);
            }
        } else {
            // The bucket-id sort runs first because Collections.sort is stable: the name sort that
            // follows keeps equal-named images in bucket-id order, so two buckets with the same
            // name stay in separate, contiguous runs.
            Collections.sort(rawData, (img1, img2) -> Integer.valueOf(img1.getBucketId()).compareTo(img2.getBucketId()));
            Collator sCollator = Collator.getInstance(Locale.getDefault());
            Collections.sort(rawData, (img1, img2) -> {
                if ("Camera".equals(img2.getBucketName())) {
                    return "Camera".equals(img1.getBucketName()) ? 0 : 1;
                } else if ("Camera".equals(img1.getBucketName())) {
                    return -1;
                } else if (!TextUtils.isEmpty(img1.getBucketName()) && !TextUtils.isEmpty(img2.getBucketName())) {
                    return sCollator.compare(img1.getBucketName(), img2.getBucketName());
                }
                return -1;
            });
            int id = 0;
            for (ImageEntity img : rawData) {
                int bucketId = img.getBucketId();
                // A run ends whenever the bucket id changes; since id stays 0 after an image with
                // bucket id 0, every such image opens its own group.
                if (timeImageGroup == null || id == 0 || bucketId != id) {
                    timeImageGroup = new ImageGroupEntity();
                    result.add(timeImageGroup);
                    timeImageGroup.setTitle(img.getBucketName());
                    id = bucketId;
                }
                timeImageGroup.getImages().add(img);
            }
        }

        return result;
    }

    /**
     * Fixed albums for max without the collages (id 4) and download (id 5) groups, which
     * loadSpecialGroups supplies separately.
     */
    public static List<GroupEntity> loadSystemGroups(Context context, int max) {
        List<GroupEntity> groups = loadDefaultAlbums(context, max);
        CollectionUtil.removeIf(groups, iMediaFolder -> iMediaFolder.getId() == 4 || iMediaFolder.getId() == 5);
        return groups;
    }

    /**
     * Order matters: addTopFolderItems stops at three items by checking out.size(), which assumes
     * an empty list, and it must see source in its incoming order before addFrequentAddresses
     * re-sorts source by address in place. Address items and then media-kind filters follow.
     */
    public static List<SearchItem> buildSearchSuggestions(List<ImageEntity> source) {
        ArrayList<SearchItem> sortData = new ArrayList<>();
        addTopFolderItems(source, sortData);
        addFrequentAddresses(source, sortData);
        addSearchTypeItems(source, sortData);
        return sortData;
    }

    /**
     * Repository album groups plus the fixed albums, without all-photos (14) and video (3), sorted
     * with max selecting the preferences. Unlike loadGroups, the collages and download groups here
     * come from loadDefaultAlbums.
     */
    public static List<GroupEntity> loadMergedGroups(Context context, int max) {
        List<GroupEntity> data = ImageRepository.getInstance().queryAlbumGroups(max);
        data.addAll(loadDefaultAlbums(context, max));
        CollectionUtil.removeIf(data, imageGroup -> imageGroup.getId() == 14 || imageGroup.getId() == 3);
        sortGroups(data, max);
        return data;
    }

    /**
     * Groups consecutive images by the DurationFormatter label of their date taken, so it relies
     * on the incoming order to keep equal labels together. Groups are ranked largest first, ties
     * in first-seen order, and date items of kind 1 are added while out holds fewer than three
     * entries.
     */
    private static void addTopFolderItems(List<ImageEntity> source, List<SearchItem> out) {
        List<ImageGroupEntity> time_groups = new ArrayList<>();
        String name = null;
        ImageGroupEntity timeImageGroup = null;
        for (ImageEntity img : source) {
            String listName = DurationFormatter.formatDate(img.getDateTaken());
            if (timeImageGroup == null || !listName.equals(name)) {
                timeImageGroup = new ImageGroupEntity();
                time_groups.add(timeImageGroup);
                name = listName;
            }
            timeImageGroup.setTitle(listName);
            timeImageGroup.getImages().add(img);
        }
        Collections.sort(time_groups, (group1, group2) -> {
            if (group1.getImages().size() > group2.getImages().size()) {
                return -1;
            } else if (group1.getImages().size() == group2.getImages().size()) {
                return 0;
            } else {
                return 1;
            }
        });
        for (ImageGroupEntity time_group : time_groups) {
            if (out.size() < 3) {
                SearchItem searchItem = new SearchItem(1, time_group.getTitle());
                searchItem.setKeyword(time_group.getTitle());
                out.add(searchItem);
            } else {
                break;
            }
        }
    }

    /**
     * Maps a Uri to a full ImageEntity: the Uri is resolved to a file path, the MediaStore files
     * table is searched for an image or video row with exactly that path, and the first row is
     * read by MediaManager.readImageEntity. Returns null when the path cannot be resolved, no row
     * matches or the query throws.
     */
    public static ImageEntity queryImageByUri(Context context, Uri uri) {
        String imagePath = getPathFromUri(context, uri);
        if (imagePath == null) {
            return null;
        }

        ImageEntity result = null;
        Uri filesUri = MediaStore.Files.getContentUri("external");
        // The media types are written into the selection as numbers; only the path is bound as an
        // argument.
        String selection = MediaStore.Files.FileColumns.DATA + "=? AND "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + " in (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ", "
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(filesUri, null, selection, new String[]{imagePath}, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = new ImageEntity();
                    MediaManager.readImageEntity(cursor, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }

        return result;
    }

    /**
     * Writes each entry followed by a comma, e.g. [a, b] becomes "a,b,", and stores the text under
     * the search history preference that getSavedStringList reads back; an empty list stores an
     * empty string.
     */
    public static void saveExcludedPaths(List<String> excludedList) {
        StringBuilder value = new StringBuilder();
        for (String item : excludedList) {
            value.append(item).append(",");
        }
        AppPrefs.getInstance().setSearchHistory(value.toString());
    }

    /**
     * Fixed albums minus collages and download, plus repository album groups with collages and
     * download in front of them, ordered by sortGroups with max choosing the preferences.
     */
    public static List<GroupEntity> loadGroups(Context context, int max) {
        List<GroupEntity> groups;
        groups = loadSystemGroups(context, max);
        groups.addAll(loadSpecialGroups(context, max));
        sortGroups(groups, max);
        return groups;
    }

    /**
     * Orders albums in place. mediaType reads the album sort preferences; any other value
     * reads the media-album ones. Pinned albums are taken out, ordered newest pin time first, and
     * put back on top after sorting, so reverse never moves them.
     */
    public static void sortGroups(List<GroupEntity> groups, int max) {
        int sortType = max == AppConfig.mediaType ? AppPrefs.getInstance().getAllAlbumSortType() : AppPrefs.getInstance().getNewAlbumSortType();
        boolean reverse = max == AppConfig.mediaType ? AppPrefs.getInstance().isAllAlbumSortDesc() : AppPrefs.getInstance().isAlbumSortDesc();
        // Stored settings, pin times included, are copied before the pin scan below; otherwise
        // pins saved in the repository would not be seen.
        copyAlbumSettings(groups);
        List<GroupEntity> pinedGroups = new ArrayList<>();
        for (GroupEntity group : groups) {
            if (group.isPin()) {
                pinedGroups.add(group);
            }
        }
        if (!pinedGroups.isEmpty()) {
            groups.removeAll(pinedGroups);
            Collections.sort(pinedGroups, (group1, group2) -> {
                if (group1.getPinTime() == group2.getPinTime()) {
                    return 0;
                } else if (group1.getPinTime() > group2.getPinTime()) {
                    return -1;
                }
                return 1;
            });
        }
        // Type 0 keeps the current relative order but moves main albums (album type 2) and then
        // special albums to the front, tags every other group, special albums included, with album
        // type 1, and persists the result through saveAlbumOrder.
        if (sortType == 0) {
            List<GroupEntity> newGroups = new ArrayList<>();
            GroupEntity picturesFolder = null;
            for (GroupEntity group : groups) {
                if (isMainAlbum(group)) {
                    group.setAlbumType(2);
                    newGroups.add(group);
                    continue;
                } else if (isSpecialAlbum(group)) {
                    if (group.getId() == 5) {
                        picturesFolder = group;
                    }
                    // A special album whose album path is picturesPath, met after the id 5 group,
                    // is inserted just ahead of it; met earlier, it is simply appended.
                    if (picturesFolder != null && group.getAlbumPath().equals(picturesPath)) {
                        int index = newGroups.indexOf(picturesFolder);
                        newGroups.add(index, group);
                    } else {
                        newGroups.add(group);
                    }
                }
                group.setAlbumType(1);
            }
            // removeAll relies on GroupEntity equality; newGroups then goes back at the front in
            // the order built above.
            groups.removeAll(newGroups);
            groups.addAll(0, newGroups);
            // The saved order leaves out the pinned groups, which are put back only at the end.
            ImageRepository.getInstance().saveAlbumOrder(groups);
        } else if (sortType == 4) {
            // Type 4 sorts by name first, then stably by the position field chosen by max (photo
            // order for cameraGroupType, video order for screenshotGroupType, the general sort
            // otherwise), so name only breaks ties between equal positions. Example: C, B, A with
            // positions 2, 1, 1 give A, B, C.
            Collections.sort(groups, (imgFolder1, imgFolder2) -> {
                if (TextUtils.isEmpty(imgFolder1.getBucketName())) {
                    return -1;
                }
                return imgFolder1.getBucketName().compareToIgnoreCase(imgFolder2.getBucketName());
            });
            Collections.sort(groups, max == AppConfig.cameraGroupType ? (imgFolder1, imgFolder2) -> {
                if (imgFolder1.getPhotoAlbumSort() == imgFolder2.getPhotoAlbumSort()) {
                    return 0;
                }
                return imgFolder1.getPhotoAlbumSort() < imgFolder2.getPhotoAlbumSort() ? -1 : 1;
            } : max == AppConfig.screenshotGroupType ? (imgFolder1, imgFolder2) -> {
                if (imgFolder1.getVideoAlbumSort() == imgFolder2.getVideoAlbumSort()) {
                    return 0;
                }
                return imgFolder1.getVideoAlbumSort() < imgFolder2.getVideoAlbumSort() ? -1 : 1;
            } : (imgFolder1, imgFolder2) -> {
                if (imgFolder1.getSort() == imgFolder2.getSort()) {
                    return 0;
                }
                return imgFolder1.getSort() < imgFolder2.getSort() ? -1 : 1;
            });
        } else if (sortType == 6) {
            Collections.shuffle(groups);
        } else {
            // Ascending by count (2), date taken (3), album path ignoring case (5), last modified
            // time (7) or bucket name ignoring case (any other value).
            Collections.sort(groups, (group1, group2) -> {
                if (sortType == 2) {
                    return group1.getCount() - group2.getCount();
                } else if (sortType == 3) {
                    return Long.compare(group1.getDateTaken(), group2.getDateTaken());
                } else if (sortType == 5) {
                    return group1.getAlbumPath().compareToIgnoreCase(group2.getAlbumPath());
                } else if (sortType == 7) {
                    return Long.compare(group1.getLastModify(), group2.getLastModify());
                } else {
                    return group1.getBucketName().compareToIgnoreCase(group2.getBucketName());
                }
            });
        }
        // Only the rule-based orders are flipped; types 0 and 4 are explicit arrangements and keep
        // their order.
        if (reverse && sortType != 0 && sortType != 4) {
            Collections.reverse(groups);
        }
        if (!pinedGroups.isEmpty()) {
            // Pinned groups return on top after any reversal, newest pin first.
            groups.addAll(0, pinedGroups);
        }
    }

    /**
     * Repository album groups for max with the collages (id 4) and download (id 5) groups put in
     * front when loadGroupInfo gives them a count above zero. Download is inserted at index 0
     * first and collages after it, so collages ends up ahead of download.
     */
    public static List<GroupEntity> loadSpecialGroups(Context context, int max) {
        List<GroupEntity> folders;
        folders = ImageRepository.getInstance().queryAlbumGroups(max);
        GroupEntity streamFolder = new GroupEntity(4, context.getString(R.string.collages), collagesPath);
        GroupEntity downloadFolder = new GroupEntity(5, context.getString(R.string.my_download), downloadPath);
        ImageRepository.getInstance().loadGroupInfo(streamFolder, max);
        ImageRepository.getInstance().loadGroupInfo(downloadFolder, max);
        if (downloadFolder.getCount() > 0) {
            folders.add(0, downloadFolder);
        }
        if (streamFolder.getCount() > 0) {
            folders.add(0, streamFolder);
        }
        return folders;
    }

    /**
     * Copies date taken, sort, cover and image-sort settings from AlbumManager's stored albums
     * onto groups with the same bucket name, later matches winning, then orders by the private
     * folder sort preference: 3 newest date first, 1 by name with a collator for English or the UI
     * locale, 2 by count ascending, 4 by the sort field ascending; other values keep the incoming
     * name order. The reverse preference flips every type except 4.
     */
    private static void sortGroupsByPreference(List<GroupEntity> groups) {
        List<GroupEntity> folders = AlbumManager.getInstance().getAlbums();
        for (GroupEntity group : groups) {
            for (GroupEntity temp : folders) {
                if (temp.getBucketName().equals(group.getBucketName())) {
                    group.setDateTaken(temp.getDateTaken());
                    group.setSort(temp.getSort());
                    group.setCoverPath(temp.getCoverPath());
                    group.setImageSortType(temp.getImageSortType());
                    group.setImageSortDesc(temp.isImageSortDesc());
                }
            }
        }
        int sortType = AppPrefs.getInstance().getPrivateFolderSortType();
        if (sortType == 3) {
            Collections.sort(groups, (folder1, folder2) -> {
                if (folder1.getDateTaken() == folder2.getDateTaken()) {
                    return 0;
                } else if (folder1.getDateTaken() > folder2.getDateTaken()) {
                    return -1;
                }
                return 1;
            });
        } else if (sortType == 1) {
            Collator sCollator = Collator.getInstance(AppPrefs.getInstance().isUseEnglish() ? Locale.ENGLISH : UiUtils.getLocale());
            Collections.sort(groups, (o1, o2) -> {
                if (!TextUtils.isEmpty(o1.getBucketName()) && !TextUtils.isEmpty(o2.getBucketName())) {
                    return sCollator.compare(o1.getBucketName(), o2.getBucketName());
                } else {
                    return -1;
                }
            });
        } else if (sortType == 2) {
            Collections.sort(groups, (folder1, folder2) -> folder1.getCount() - folder2.getCount());
        } else if (sortType == 4) {
            Collections.sort(groups, (folder1, folder2) -> {
                if (folder1.getSort() == folder2.getSort()) {
                    return 0;
                } else if (folder1.getSort() < folder2.getSort()) {
                    return -1;
                }
                return 1;
            });
        }
        boolean reverse = AppPrefs.getInstance().isPrivacyFolderSortReverse();
        if (reverse && sortType != 4) {
            Collections.reverse(groups);
        }
    }

    public static int getMaxValue() {
        return 9999;
    }

    /**
     * Sorts the list in place: 6 shuffles, 1 puts Camera first and orders other bucket names by
     * the default-locale collator, 3 ascending size, 5 newest date taken first, 4 newest
     * modification first, and any other value by sort time, newest first unless
     * AppConfig.reverseOrder is set. The reverse argument then flips any non-shuffled result.
     * Example: sort times 1, 3, 2 with reverseOrder off give 3, 2, 1, and with reverse true end as
     * 1, 2, 3.
     */
    public static void sortImages(List<ImageEntity> settings, int sortType, boolean reverse) {
        if (sortType == 6) {
            Collections.shuffle(settings);
        } else if (sortType == 1) {
            Collator sCollator = Collator.getInstance(Locale.getDefault());
            Collections.sort(settings, (img1, img2) -> {
                if ("Camera".equals(img2.getBucketName())) {
                    return "Camera".equals(img1.getBucketName()) ? 0 : 1;
                } else if ("Camera".equals(img1.getBucketName())) {
                    return -1;
                } else if (!TextUtils.isEmpty(img1.getBucketName()) && !TextUtils.isEmpty(img2.getBucketName())) {
                    return sCollator.compare(img1.getBucketName(), img2.getBucketName());
                }
                return -1;
            });
        } else {
            Collections.sort(settings, (img1, img2) -> {
                if (sortType == 3) {
                    return Long.compare(img1.getSize(), img2.getSize());
                } else if (sortType == 5) {
                    return Long.compare(img2.getDateTaken(), img1.getDateTaken());
                } else if (sortType == 4) {
                    return Long.compare(img2.getLastModify(), img1.getLastModify());
                } else {
                    // direction of the time order depends on the global flag
                    if (img2.getSortTime() > img1.getSortTime()) {
                        return AppConfig.reverseOrder ? -1 : 1;
                    } else if (img2.getSortTime() == img1.getSortTime()) {
                        return 0;
                    }
                    return AppConfig.reverseOrder ? 1 : -1;
                }
            });
        }
        if (reverse && sortType != 6) {
            Collections.reverse(settings);
        }
    }

    /**
     * Returns the first of the localized folder string followed by 1 up to 999 that is not already
     * a bucket name in groups; if all 999 are taken it returns an empty string.
     */
    public static String createUniqueFolderName(Context context, List<GroupEntity> groups) {
        for (int newFolderIndex = 1; newFolderIndex < 1000; newFolderIndex++) {
            String name = context.getString(R.string.folder) + " " + newFolderIndex;
            if (!containsBucketName(name, groups)) {
                return name;
            }
        }
        return "";
    }

    /**
     * Reads the text written by saveExcludedPaths and drops empty pieces, so the trailing comma
     * adds nothing; an entry that itself contained a comma comes back split in two.
     */
    public static List<String> getSavedStringList() {
        List<String> result = new ArrayList<>();
        String saved = AppPrefs.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(saved)) {
            for (String item : saved.split(",")) {
                if (!TextUtils.isEmpty(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Creates the seven fixed albums with their ids, labels and paths, fills each through
     * loadGroupInfo with max, and keeps only those with a count above zero, in the order all
     * photos, video, camera, screenshots, favorites, collages, download. The all-photos, video and
     * favorites groups carry fixed tokens instead of folder paths.
     */
    public static List<GroupEntity> loadDefaultAlbums(Context context, int max) {
        List<GroupEntity> result = new ArrayList<>();
        GroupEntity allFolder = new GroupEntity(14, context.getString(R.string.all_photos), "All_photos");
        GroupEntity videoFolder = new GroupEntity(3, context.getString(R.string.video), "Videos");
        GroupEntity cameraFolder = new GroupEntity(1, context.getString(R.string.camera), cameraPath);
        GroupEntity screenshotFolder = new GroupEntity(7, context.getString(R.string.screenshot), screenshotsPath);
        GroupEntity favoriteFolder = new GroupEntity(2, context.getString(R.string.my_favorite), "Favorites");
        GroupEntity streamFolder = new GroupEntity(4, context.getString(R.string.collages), collagesPath);
        GroupEntity downloadFolder = new GroupEntity(5, context.getString(R.string.my_download), downloadPath);

        ImageRepository.getInstance().loadGroupInfo(allFolder, max);
        ImageRepository.getInstance().loadGroupInfo(videoFolder, max);
        ImageRepository.getInstance().loadGroupInfo(cameraFolder, max);
        ImageRepository.getInstance().loadGroupInfo(screenshotFolder, max);
        ImageRepository.getInstance().loadGroupInfo(favoriteFolder, max);
        ImageRepository.getInstance().loadGroupInfo(streamFolder, max);
        ImageRepository.getInstance().loadGroupInfo(downloadFolder, max);

        if (allFolder.getCount() > 0) {
            result.add(allFolder);
        }
        if (videoFolder.getCount() > 0) {
            result.add(videoFolder);
        }
        if (cameraFolder.getCount() > 0) {
            result.add(cameraFolder);
        }
        if (screenshotFolder.getCount() > 0) {
            result.add(screenshotFolder);
        }
        if (favoriteFolder.getCount() > 0) {
            result.add(favoriteFolder);
        }
        if (streamFolder.getCount() > 0) {
            result.add(streamFolder);
        }
        if (downloadFolder.getCount() > 0) {
            result.add(downloadFolder);
        }
        return result;
    }

    /**
     * Maps the all-photos group (id 14) to bucket id -100 and the favorites group (id 2) to bucket
     * id 2; any other group passes its own bucket id. Name, count and path are copied unchanged.
     */
    public static Album toAlbum(GroupEntity groupEntity) {
        Album album = new Album();
        if (groupEntity.getId() == 14) {
            album.setBucketId(-100L);
        } else if (groupEntity.getId() == 2) {
            album.setBucketId(groupEntity.getId());
        } else {
            album.setBucketId(groupEntity.getBucketId());
        }
        album.setBucketDisplayName(groupEntity.getBucketName());
        album.setCount(groupEntity.getCount());
        album.setBucketPath(groupEntity.getPath());
        return album;
    }

    /**
     * Carries six ImageEntity fields into the editor's Photo; nothing else of the entity is
     * copied.
     */
    public static Photo toPhoto(ImageEntity imageEntity) {
        Photo photo = new Photo();
        photo.setId(imageEntity.getId());
        photo.setData(imageEntity.getPath());
        photo.setBucketId(imageEntity.getBucketId());
        photo.setBucketName(imageEntity.getBucketName());
        photo.setDateTaken(imageEntity.getDateTaken());
        photo.setLastModify(imageEntity.getLastModify());
        return photo;
    }

    /**
     * For each group, every stored settings row with the same album path, compared exactly,
     * overwrites sort orders, pin time, album type and image-sort settings, so the last matching
     * row wins. The stored cover replaces the group's path only when it is non-empty and the file
     * still exists, and orientation is then read for the stored row's path.
     */
    private static void copyAlbumSettings(List<GroupEntity> groups) {
        List<GroupEntity> dbGroupList = ImageRepository.getInstance().queryAlbumSettings();
        for (GroupEntity group : groups) {
            for (GroupEntity dbGroup : dbGroupList) {
                if (dbGroup.getAlbumPath().equals(group.getAlbumPath())) {
                    if (!TextUtils.isEmpty(dbGroup.getCoverPath()) && FileDeleteUtil.exists(dbGroup.getCoverPath())) {
                        group.setPath(dbGroup.getCoverPath());
                        group.setCoverPath(dbGroup.getCoverPath());
                        group.setOrientation(ImageRepository.getInstance().getOrientation(dbGroup.getPath()));
                    }
                    group.setSort(dbGroup.getSort());
                    group.setPhotoAlbumSort(dbGroup.getPhotoAlbumSort());
                    group.setVideoAlbumSort(dbGroup.getVideoAlbumSort());
                    group.setDefaultSort(dbGroup.getDefaultSort());
                    group.setPinTime(dbGroup.getPinTime());
                    group.setAlbumType(dbGroup.getAlbumType());
                    group.setImageSortType(dbGroup.getImageSortType());
                    group.setImageSortDesc(dbGroup.isImageSortDesc());
                }
            }
        }
    }

    /**
     * Queries the repository's groups with queryAllGroups(false) on every call and checks for an
     * exact album path match.
     */
    public static boolean containsAlbumPath(String path) {
        List<GroupEntity> groups = ImageRepository.getInstance().queryAllGroups(false);
        return containsAlbumPathIn(groups, path);
    }

    /**
     * An empty list counts as all pinned and returns true.
     */
    public static boolean allPinned(List<GroupEntity> groups) {
        for (GroupEntity folder : groups) {
            if (!folder.isPin()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for null or empty input, so true means a non-empty list with no image in it,
     * e.g. only videos.
     */
    public static boolean noImages(List<ImageEntity> sortData) {
        if (sortData == null || sortData.isEmpty()) {
            return false;
        }
        for (ImageEntity data : sortData) {
            if (data.isImage()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any item is a video; such a list cannot make a collage.
     */
    public static boolean hasVideo(List<ImageEntity> sortData) {
        // An empty list returns false.
        for (ImageEntity data : sortData) {
            if (!data.isImage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison, unlike isDefaultAlbum, which ignores case.
     */
    public static boolean containsAlbumPathIn(List<GroupEntity> groups, String path) {
        for (GroupEntity group : groups) {
            if (group.getAlbumPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True at the first item that is a video, a gif, or a format MediaTypeUtils reports as
     * special; an empty list gives false.
     */
    public static boolean hasOtherMedia(List<ImageEntity> sortData) {
        for (ImageEntity datum : sortData) {
            if (!datum.isImage() || MediaTypeUtils.isGif(datum.getPath()) || MediaTypeUtils.isSpecialFormat(datum.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null and the ids of the all-photos, video, screenshots, favorites and camera groups built in
     * loadDefaultAlbums; sortGroups type 0 puts these first with album type 2.
     */
    public static boolean isMainAlbum(GroupEntity groupEntity) {
        return (groupEntity == null
                || groupEntity.getId() == 14
                || groupEntity.getId() == 3
                || groupEntity.getId() == 7
                || groupEntity.getId() == 2
                || groupEntity.getId() == 1);
    }

    /**
     * Wider than isMainAlbum: also the collages and download ids, three further ids, and any album
     * path equal, ignoring case, to the camera, collages, download or either screenshots folder;
     * picturesPath is not among them. Null counts as default.
     */
    public static boolean isDefaultAlbum(GroupEntity groupEntity) {
        return (groupEntity == null
                || groupEntity.getId() == 14
                || groupEntity.getId() == 3
                || groupEntity.getId() == 7
                || groupEntity.getId() == 2
                || groupEntity.getId() == 4
                || groupEntity.getId() == 1
                || groupEntity.getId() == 5
                || groupEntity.getId() == 8
                || groupEntity.getId() == 6
                || groupEntity.getId() == 9
                || groupEntity.getAlbumPath().equalsIgnoreCase(cameraPath)
                || groupEntity.getAlbumPath().equalsIgnoreCase(collagesPath)
                || groupEntity.getAlbumPath().equalsIgnoreCase(downloadPath)
                || groupEntity.getAlbumPath().equalsIgnoreCase(screenshotsPath)
                || groupEntity.getAlbumPath().equalsIgnoreCase(screenshotsPublicPath)
        );
    }
}
