/*
 * Keeps media rows and album settings in a SQLite database behind one lazily made instance. Reads
 * build a where clause from typeClause, groupClause and the exclusion test, join the parts with
 * and, run it through query and turn each row into an ImageEntity with readImage; writes turn an
 * entity into column values with toValues. Flat lists become date sections in groupByDate, or
 * folder albums in queryBuckets, which fills each album's totals and cover with fillGroup.
 * Excluding a folder is a timestamp in each of its rows' exclude_time, written by updateGroup and
 * carried over by insertImage. Album settings live in a second table, keyed by folder path, whose
 * row updateAlbumRow makes on first write.
 */
package app.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.AppHolder;
import com.lb.library.IoUtil;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.AppConfig;
import app.common.DateLabelFormatter;
import app.common.DurationFormatter;
import app.common.MediaTypeUtils;
import app.core.file.manager.MediaIndexer;
import app.core.file.util.PathUtils;

/**
 * The gallery's copy of the device's pictures and videos (gallery.db, kept in step with the media
 * store by MediaManager) and the albums' settings. Types, where a method takes one: 0 all media
 * (AppConfig.mediaType), 1 pictures (cameraGroupType), 2 videos (screenshotGroupType). Images
 * excluded by the user (their album hidden) are left out of every list but the one of all albums.
 */
public class ImageRepository {

    /**
     * Worked out once, when the class loads; every built-in bucket id below is derived from it, so
     * they do not follow a later change of storage.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The bucket ids of the built-in albums' folders, as in GalleryAlbums' paths.
     */
    public static final int CAMERA_BUCKET_ID = PathUtils.getBucketId(ROOT + "/DCIM/Camera");
    /**
     * These ids are worked out at class load, like CAMERA_BUCKET_ID. groupClause and queryBuckets
     * read them to pick out or leave out the built-in albums' folders.
     */
    public static int screenshotsBucketId = PathUtils.getBucketId(ROOT + "/DCIM/Screenshots");
    public static int publicScreenshotsBucketId = PathUtils.getBucketId(ROOT + "/Pictures/Screenshots");
    public static int collagesBucketId = PathUtils.getBucketId(ROOT + "/DCIM/Collages");
    public static int picturesBucketId = PathUtils.getBucketId(ROOT + "/DCIM/Pictures");
    /**
     * The downloads folder is taken from the platform's public directory instead of ROOT, so it
     * follows wherever the system puts it.
     */
    public static int downloadBucketId = PathUtils.getBucketId(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    /**
     * The bucket id that stands for all pictures, as GalleryAlbums.toAlbum gives the album of all.
     */
    public static final int ALL_BUCKET_ID = -100;

    /**
     * The column order here is the contract with readImage, which reads by position: index 0 is
     * _id and index 26 is subtitle_position. Adding or moving a column means changing both.
     */
    private static final String IMAGE_COLUMNS = "_id, media_id, _data, _size, _time, last_modify, longitude, latitude,"
            + " address_country, address_admin_area, address_sub_admin_area, address_locality, address_sub_locality,"
            + " address_thoroughfare, address, full_address, media_type, bucket_id, bucket_name, orientation,"
            + " collect_time, width, height, duration, subtitle_path, subtitle_offset, subtitle_position";
    /**
     * A row counts as shown while exclude_time is 0. updateGroup stores a timestamp there for each
     * row of an excluded folder and puts it back to 0 when the folder is shown again.
     */
    private static final String VISIBLE = "exclude_time = 0";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ImageRepository instance;

    private final GalleryDatabaseHelper helper;

    private ImageRepository(Context context) {
        helper = new GalleryDatabaseHelper(context);
    }

    /**
     * Double-checked locking: the unlocked test keeps later calls cheap, and the test inside the
     * lock stops two threads that both saw null from making two helpers. The helper is built on
     * the application context from AppHolder.
     */
    public static ImageRepository getInstance() {
        if (instance == null) {
            synchronized (ImageRepository.class) {
                if (instance == null) {
                    instance = new ImageRepository(AppHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * gallery.db, also for the share-app counts of DatabaseHelper.
     */
    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    // ---- reading rows ----

    private static String typeClause(int type) {
        // The two group types map to media_type 1 and 3. Any other value, AppConfig.mediaType
        // among them, allows both.
        if (type == AppConfig.cameraGroupType) {
            return "media_type = 1";
        } else if (type == AppConfig.screenshotGroupType) {
            return "media_type = 3";
        }
        return "media_type IN (1, 3)";
    }

    /**
     * Null or empty clauses are skipped, and each kept clause is wrapped in parentheses so an OR
     * inside one cannot leak into the others. For example, and("exclude_time = 0", "media_type =
     * 1", "") gives "(exclude_time = 0) AND (media_type = 1)". When every part is empty the result
     * is "", and query then leaves out WHERE altogether.
     */
    private static String and(String... clauses) {
        StringBuilder builder = new StringBuilder();
        for (String clause : clauses) {
            if (!TextUtils.isEmpty(clause)) {
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append('(').append(clause).append(')');
            }
        }
        return builder.toString();
    }

    /**
     * Reads by position in IMAGE_COLUMNS order. subtitle_position goes into the entity's subtitle
     * index, and the address column becomes the location while full_address becomes the address,
     * as toValues writes them back.
     */
    private static ImageEntity readImage(Cursor cursor) {
        ImageEntity entity = new ImageEntity();
        entity.setId(cursor.getLong(0));
        entity.setMediaId(cursor.getLong(1));
        entity.setPath(cursor.getString(2));
        entity.setSize(cursor.getLong(3));
        entity.setDateTaken(cursor.getLong(4));
        entity.setLastModify(cursor.getLong(5));
        entity.setLongitude(cursor.getDouble(6));
        entity.setLatitude(cursor.getDouble(7));
        entity.setCountryName(cursor.getString(8));
        entity.setAdminArea(cursor.getString(9));
        entity.setSubAdminArea(cursor.getString(10));
        entity.setLocality(cursor.getString(11));
        entity.setSubLocality(cursor.getString(12));
        entity.setThoroughfare(cursor.getString(13));
        entity.setLocation(cursor.getString(14));
        entity.setAddress(cursor.getString(15));
        entity.setMediaType(cursor.getInt(16));
        entity.setBucketId(cursor.getInt(17));
        entity.setBucketName(cursor.getString(18));
        entity.setOrientation(cursor.getInt(19));
        entity.setCollectTime(cursor.getLong(20));
        entity.setWidth(cursor.getInt(21));
        entity.setHeight(cursor.getInt(22));
        entity.setDuration(cursor.getLong(23));
        entity.setSubtitlePath(cursor.getString(24));
        entity.setSubtitleOffset(cursor.getInt(25));
        entity.setSubtitleIndex(cursor.getInt(26));
        return entity;
    }

    /**
     * Images of the where clause, newest first (oldest first with AppConfig.reverseOrder).
     */
    private List<ImageEntity> query(String where, String[] args) {
        // A null or empty where selects every row. args may be null when the clause has no
        // placeholders. Ties on _time come out in whatever order the database returns.
        List<ImageEntity> images = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT " + IMAGE_COLUMNS + " FROM image"
                    + (TextUtils.isEmpty(where) ? "" : " WHERE " + where)
                    + " ORDER BY _time " + (AppConfig.reverseOrder ? "ASC" : "DESC"), args);
            while (cursor.moveToNext()) {
                images.add(readImage(cursor));
            }
        } finally {
            // Closed in finally, so a failing read or mapping does not leave the cursor open. The
            // cursor is still null when rawQuery itself throws.
            IoUtil.close(cursor);
        }
        return images;
    }

    private static ContentValues toValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("_id", entity.getId());
        values.put("media_id", entity.getMediaId());
        values.put("_data", entity.getPath());
        values.put("_size", entity.getSize());
        // A zero or negative date taken falls back to the modification time. With dateTaken 0 and
        // lastModify 1700, _time is stored as 1700, so the item still sorts and groups by a real
        // time.
        values.put("_time", entity.getDateTaken() > 0 ? entity.getDateTaken() : entity.getLastModify());
        // With no modification time on the entity, the file itself is asked. File.lastModified
        // returns 0 for a file that does not exist, so 0 is stored then.
        values.put("last_modify", entity.getLastModify() > 0 ? entity.getLastModify() : new File(entity.getPath()).lastModified());
        values.put("longitude", entity.getLongitude());
        values.put("latitude", entity.getLatitude());
        values.put("address_country", entity.getCountryName());
        values.put("address_admin_area", entity.getAdminArea());
        values.put("address_sub_admin_area", entity.getSubAdminArea());
        values.put("address_locality", entity.getLocality());
        values.put("address_sub_locality", entity.getSubLocality());
        values.put("address_thoroughfare", entity.getThoroughfare());
        values.put("address", entity.getLocation());
        values.put("full_address", entity.getAddress());
        values.put("media_type", entity.getMediaType());
        values.put("bucket_id", entity.getBucketId());
        values.put("bucket_name", entity.getBucketName());
        values.put("orientation", entity.getOrientation());
        values.put("collect_time", entity.getCollectTime());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("duration", entity.getDuration());
        values.put("subtitle_path", entity.getSubtitlePath());
        values.put("subtitle_offset", entity.getSubtitleOffset());
        values.put("subtitle_position", entity.getSubtitleIndex());
        return values;
    }

    /**
     * The where clause of the images an album holds: a built-in album by its id, a search result
     * group by its title (6 a date, 8 a place), any other album by its folder.
     */
    private static String groupClause(GroupEntity group, List<String> args) {
        // Only ids 14 (no filter), 3, 2, 1, 7, 4, 5 and 8 have their own clause. Every other id, 6
        // included when called directly, falls to the folder rule. queryImages never sends id 6
        // here.
        switch (group.getId()) {
            case 14:
                return "";
            case 3:
                return "media_type = 3";
            case 2:
                return "collect_time > 0";
            case 1:
                return "bucket_id = " + CAMERA_BUCKET_ID;
            case 7:
                return "bucket_id IN (" + screenshotsBucketId + ", " + publicScreenshotsBucketId + ")";
            case 4:
                return "bucket_id = " + collagesBucketId;
            case 5:
                return "bucket_id = " + downloadBucketId;
            case 8:
                // Only this case adds a bind argument. The album's bucket name holds the address
                // and is bound as a parameter, not pasted into the SQL.
                args.add(group.getBucketName());
                return "full_address = ?";
            default:
                // A stored bucket id wins. With no id but a folder path, the id is worked out from
                // the path. With neither, the id stays 0 and the query matches rows whose
                // bucket_id is 0.
                int bucketId = group.getBucketId() != 0 || TextUtils.isEmpty(group.getAlbumPath())
                        ? group.getBucketId() : PathUtils.getBucketId(group.getAlbumPath());
                return "bucket_id = " + bucketId;
        }
    }

    /**
     * The images of an album of the given type.
     */
    public List<ImageEntity> queryImages(GroupEntity group, int type) {
        List<String> args = new ArrayList<>();
        // Id 6 gets no SQL clause because its day is matched below on the formatted date, which
        // the database does not hold.
        String where = and(VISIBLE, typeClause(type), group.getId() == 6 ? "" : groupClause(group, args));
        List<ImageEntity> images = query(where, args.toArray(new String[0]));
        // The day album filters in memory: every shown item of the type is read and only those
        // whose formatDate text equals the album's name are kept. The order of query is kept.
        if (group.getId() == 6) {
            List<ImageEntity> sameDay = new ArrayList<>();
            for (ImageEntity image : images) {
                if (DurationFormatter.formatDate(image.getDateTaken()).equals(group.getBucketName())) {
                    sameDay.add(image);
                }
            }
            return sameDay;
        }
        return images;
    }

    /**
     * Uses the current AppConfig.mediaType at call time, so a change of that setting shows on the
     * next call.
     */
    public List<ImageEntity> getAllImages() {
        return getAllImages(AppConfig.mediaType);
    }

    public List<ImageEntity> getAllImages(int type) {
        return query(and(VISIBLE, typeClause(type)), null);
    }

    public int getImageCount(int type) {
        Cursor cursor = null;
        try {
            // Counts the same rows getAllImages(type) would return, but without reading them.
            cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM image WHERE " + and(VISIBLE, typeClause(type)), null);
            // A COUNT query returns one row. The 0 branch only covers a cursor that has none.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            IoUtil.close(cursor);
        }
    }

    public List<ImageEntity> getImagesByGroups(List<GroupEntity> groups) {
        return getImagesOfGroups(groups, AppConfig.mediaType);
    }

    /**
     * The images of several albums, each image once.
     */
    public List<ImageEntity> getImagesOfGroups(List<GroupEntity> groups, int type) {
        // A LinkedHashSet keeps the order of first appearance, album by album. Which images count
        // as the same is up to ImageEntity's equals and hashCode.
        Set<ImageEntity> images = new java.util.LinkedHashSet<>();
        for (GroupEntity group : groups) {
            images.addAll(queryImages(group, type));
        }
        return new ArrayList<>(images);
    }

    public ImageEntity findByPath(String path) {
        // Excluded rows are found here too, since there is no visibility clause. If several rows
        // share the path, the one with the newest _time comes first (the oldest with
        // reverseOrder).
        List<ImageEntity> images = query("_data = ?", new String[]{path});
        return images.isEmpty() ? null : images.get(0);
    }

    public int getOrientation(String path) {
        // A null path, or a path with no row, gives 0.
        ImageEntity image = path == null ? null : findByPath(path);
        return image == null ? 0 : image.getOrientation();
    }

    /**
     * Images with a GPS position whose address is not known yet.
     */
    public List<ImageEntity> getUnresolvedImages() {
        // No visibility clause here, so excluded folders' images are returned as well. A position
        // counts as known when either coordinate is non-zero, and the address counts as unknown
        // when it is null, empty or the literal 'unknow_address', the same marker getPlaceGroups
        // skips.
        return query("(latitude != 0 OR longitude != 0) AND (full_address IS NULL OR full_address = ''"
                + " OR full_address = 'unknow_address')", null);
    }

    // ---- sections by date ----

    private static List<ImageGroupEntity> groupByDate(List<ImageEntity> images) {
        // A new section starts each time the formatted label differs from the previous image's.
        // Sections are only right when the input is already ordered by the same time. Two images
        // with the same label that are not next to each other give two sections with the same
        // title.
        DateLabelFormatter formatter = new DateLabelFormatter(AppHolder.getInstance().getContext());
        List<ImageGroupEntity> groups = new ArrayList<>();
        ImageGroupEntity current = null;
        for (ImageEntity image : images) {
            // Labels come from the sort time, not from the _time column directly, so how images
            // group follows ImageEntity.getSortTime.
            String title = formatter.formatDate(image.getSortTime());
            if (current == null || !title.equals(current.getTitle())) {
                current = new ImageGroupEntity();
                current.setTitle(title);
                groups.add(current);
            }
            current.getImages().add(image);
        }
        return groups;
    }

    public List<ImageGroupEntity> getImageGroups() {
        return getImageGroups(AppConfig.mediaType);
    }

    /**
     * All images of the type in date sections.
     */
    public List<ImageGroupEntity> getImageGroups(int type) {
        return groupByDate(getAllImages(type));
    }

    public List<ImageGroupEntity> getImageGroups(GroupEntity group) {
        return getImageGroups(group, AppConfig.mediaType);
    }

    public List<ImageGroupEntity> getImageGroups(GroupEntity group, int type) {
        return groupByDate(queryImages(group, type));
    }

    /**
     * All images of the type but those in the bucket, in date sections.
     */
    public List<ImageGroupEntity> getAllImageGroupsExcluding(int bucketId, int type) {
        // bucketId is an int, so pasting it into the clause cannot change the query's shape.
        return groupByDate(query(and(VISIBLE, typeClause(type), "bucket_id != " + bucketId), null));
    }

    /**
     * The album's images but those in the bucket, in date sections.
     */
    public List<ImageGroupEntity> getGroupImagesExcluding(GroupEntity group, int bucketId, int type) {
        // Filtered in memory after queryImages, because the album's own clause (and the date
        // matching for id 6) has to apply first.
        List<ImageEntity> images = queryImages(group, type);
        List<ImageEntity> others = new ArrayList<>();
        for (ImageEntity image : images) {
            if (image.getBucketId() != bucketId) {
                others.add(image);
            }
        }
        return groupByDate(others);
    }

    /**
     * The images of the last days, in date sections.
     */
    public List<ImageGroupEntity> getRecentImages(int days) {
        // The factors are longs so the product does not overflow int. With days = 30, 30 *
        // 86,400,000 is 2,592,000,000 ms, more than Integer.MAX_VALUE.
        long since = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L;
        return groupByDate(query(and(VISIBLE, typeClause(AppConfig.mediaType), "_time >= " + since), null));
    }

    // ---- search ----

    /**
     * One album per day (id 6) with pictures, newest first; its name is the day.
     */
    public List<GroupEntity> getTimeGroups(Context context) {
        // Insertion order is kept, so the days follow getAllImages' order: newest day first, or
        // oldest with reverseOrder. Each day's cover, from addToGroup, is the first image met for
        // that day.
        Map<String, GroupEntity> groups = new LinkedHashMap<>();
        for (ImageEntity image : getAllImages()) {
            String day = DurationFormatter.formatDate(image.getDateTaken());
            // Grouping uses the same formatDate text that queryImages later compares with the
            // album's name for id 6, so both sides must keep using the same formatter.
            addToGroup(groups, 6, day, image);
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * One album per address (id 8), the places with most pictures first.
     */
    public List<GroupEntity> getPlaceGroups() {
        Map<String, GroupEntity> groups = new LinkedHashMap<>();
        for (ImageEntity image : getAllImages()) {
            String address = image.getAddress();
            if (!TextUtils.isEmpty(address) && !"unknow_address".equals(address)) {
                addToGroup(groups, 8, address, image);
            }
        }
        List<GroupEntity> list = new ArrayList<>(groups.values());
        // Sorted by count, highest first. Collections.sort is stable, so places with equal counts
        // keep the order their first image was met in.
        Collections.sort(list, (g1, g2) -> g2.getCount() - g1.getCount());
        return list;
    }

    /**
     * The first image met for a name sets the album's cover path, orientation and date. Each image
     * then adds one to the total and one to either the picture or the video count, so anything
     * that is not an image counts as a video.
     */
    private static void addToGroup(Map<String, GroupEntity> groups, int id, String name, ImageEntity image) {
        GroupEntity group = groups.get(name);
        if (group == null) {
            group = new GroupEntity(id, name);
            group.setPath(image.getPath());
            group.setOrientation(image.getOrientation());
            group.setDateTaken(image.getSortTime());
            groups.put(name, group);
        }
        group.setCount(group.getCount() + 1);
        if (image.isImage()) {
            group.setImageCount(group.getImageCount() + 1);
        } else {
            group.setVideoCount(group.getVideoCount() + 1);
        }
    }

    /**
     * Whether an image matches a keyword: 0 text in its name, album or address, 1 its day, 2 its
     * address, 3 a video, 4 a photo, 5 a GIF.
     */
    private static boolean matches(ImageEntity image, SearchItem item) {
        // A null keyword acts as "". In the text case that means every image matches, since each
        // string contains "".
        String keyword = item.getKeyword() == null ? "" : item.getKeyword();
        switch (item.getType()) {
            case 1:
                return DurationFormatter.formatDate(image.getDateTaken()).equals(keyword);
            case 2:
                return keyword.equals(image.getAddress());
            case 3:
                return image.isVideo();
            case 4:
                return image.isImage();
            case 5:
                return MediaTypeUtils.isGif(image);
            default:
                // Lowercased with the default locale on both sides. The file name is matched
                // through PathUtils.getFileName, and the album name and address only when present.
                String text = keyword.toLowerCase();
                return PathUtils.getFileName(image.getPath()).toLowerCase().contains(text)
                        || (image.getBucketName() != null && image.getBucketName().toLowerCase().contains(text))
                        || (image.getAddress() != null && image.getAddress().toLowerCase().contains(text));
        }
    }

    /**
     * The images that match every keyword; none for no keywords.
     */
    public List<ImageEntity> searchImages(List<SearchItem> keywords) {
        List<ImageEntity> result = new ArrayList<>();
        // Without this guard the all-match loop below would pass every image, since there would be
        // no keyword to fail.
        if (keywords.isEmpty()) {
            return result;
        }
        // Keywords are ANDed: the first one that fails stops the check for that image. Only shown
        // images of the current media type are searched.
        for (ImageEntity image : getAllImages()) {
            boolean all = true;
            for (SearchItem keyword : keywords) {
                if (!matches(image, keyword)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                result.add(image);
            }
        }
        return result;
    }

    /**
     * The albums whose name holds every typed text; none when no text was typed.
     */
    public List<GroupEntity> searchGroups(List<SearchItem> keywords) {
        List<GroupEntity> result = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (SearchItem keyword : keywords) {
            // Only typed text (type 0) with content counts. Date, place and media-kind keywords
            // are left out of album search.
            if (keyword.getType() == 0 && !TextUtils.isEmpty(keyword.getKeyword())) {
                texts.add(keyword.getKeyword().toLowerCase());
            }
        }
        if (texts.isEmpty()) {
            return result;
        }
        // Built-in albums' folders are included here, and excluded folders are not. A folder with
        // no name never matches.
        for (GroupEntity group : queryAllGroups(false)) {
            boolean all = true;
            for (String text : texts) {
                if (group.getBucketName() == null || !group.getBucketName().toLowerCase().contains(text)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                result.add(group);
            }
        }
        return result;
    }

    // ---- albums ----

    /**
     * Fills in count, size, dates and cover (the newest item) of an album for the type.
     */
    public void loadGroupInfo(GroupEntity group, int type) {
        // A day album (id 6) also works here, since queryImages handles it. An album with no shown
        // items gets zero counts.
        List<ImageEntity> images = queryImages(group, type);
        fillGroup(group, images);
    }

    private static void fillGroup(GroupEntity group, List<ImageEntity> images) {
        int imageCount = 0;
        long size = 0;
        long dateTaken = 0;
        long lastModify = 0;
        ImageEntity cover = null;
        for (ImageEntity image : images) {
            if (image.isImage()) {
                imageCount++;
            }
            size += image.getSize();
            lastModify = Math.max(lastModify, image.getLastModify());
            // The strictly greater test keeps the first of equal sort times, so among items with
            // the same time the one query returned first stays the cover.
            if (cover == null || image.getSortTime() > cover.getSortTime()) {
                cover = image;
            }
            dateTaken = Math.max(dateTaken, image.getSortTime());
        }
        group.setCount(images.size());
        group.setImageCount(imageCount);
        // Whatever is not an image counts as a video, matching addToGroup.
        group.setVideoCount(images.size() - imageCount);
        group.setSize(size);
        group.setDateTaken(dateTaken);
        group.setLastModify(lastModify);
        // With no items the cover and orientation keep the album's previous values.
        if (cover != null) {
            group.setPath(cover.getPath());
            group.setOrientation(cover.getOrientation());
            // Only an album without both its own id and a bucket id takes the cover's bucket.
            // Built-in albums, which have ids, are never tied to one folder this way.
            if (group.getBucketId() == 0 && group.getId() == 0) {
                group.setBucketId(cover.getBucketId());
            }
        }
    }

    /**
     * The device's folders with images of the type, one album each, excluding hidden ones
     * unless includeHidden, and with includeBuiltIn also the folders of the built-in albums.
     */
    private List<GroupEntity> queryBuckets(int type, boolean includeHidden, boolean includeBuiltIn) {
        Map<Integer, List<ImageEntity>> buckets = new LinkedHashMap<>();
        Set<Integer> hidden = new HashSet<>();
        // No visibility clause, so excluded folders are read too and can be returned when
        // includeHidden is set. The map keeps the order of each folder's first item, newest first
        // unless reverseOrder.
        for (ImageEntity image : query(typeClause(type), null)) {
            List<ImageEntity> list = buckets.get(image.getBucketId());
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(image.getBucketId(), list);
            }
            list.add(image);
        }
        Cursor cursor = null;
        try {
            // A folder counts as hidden when any of its rows has a timestamp, whatever their media
            // type. updateGroup stamps every row of a folder at once.
            cursor = getDatabase().rawQuery("SELECT DISTINCT bucket_id FROM image WHERE exclude_time > 0", null);
            while (cursor.moveToNext()) {
                hidden.add(cursor.getInt(0));
            }
        } finally {
            IoUtil.close(cursor);
        }
        Set<Integer> builtIn = new HashSet<>();
        if (!includeBuiltIn) {
            Collections.addAll(builtIn, CAMERA_BUCKET_ID, screenshotsBucketId, publicScreenshotsBucketId,
                    collagesBucketId, downloadBucketId);
        }
        List<GroupEntity> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<ImageEntity>> entry : buckets.entrySet()) {
            // Both tests have to pass. A built-in folder is left out when includeBuiltIn is false,
            // even if it is hidden and includeHidden is set.
            boolean isHidden = hidden.contains(entry.getKey());
            if ((isHidden && !includeHidden) || builtIn.contains(entry.getKey())) {
                continue;
            }
            // The folder's name and path come from its first item as queried. The album path is
            // that file's parent directory, not a stored value.
            ImageEntity first = entry.getValue().get(0);
            GroupEntity group = new GroupEntity();
            group.setBucketId(entry.getKey());
            group.setBucketName(first.getBucketName());
            group.setAlbumPath(new File(first.getPath()).getParent());
            group.setHide(isHidden);
            fillGroup(group, entry.getValue());
            groups.add(group);
        }
        return groups;
    }

    /**
     * The device's folders with images of the type, but those of the built-in albums.
     */
    public List<GroupEntity> queryAlbumGroups(int type) {
        // Built-in folders are left out here because the built-in albums stand for them in the
        // list.
        return queryBuckets(type, false, false);
    }

    /**
     * Every folder with pictures or videos; with includeHidden also those the user excluded.
     */
    public List<GroupEntity> queryAllGroups(boolean includeHidden) {
        return queryBuckets(AppConfig.mediaType, includeHidden, true);
    }

    /**
     * The stored settings of every album: sort values, pin time, type, image order and cover
     * (also in path).
     */
    public List<GroupEntity> queryAlbumSettings() {
        // Reads the album table only. Each row's path and name are returned without checking
        // whether the folder still has items.
        List<GroupEntity> groups = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT album_path, album_name, sort, default_sort, photo_album_sort,"
                    + " video_album_sort, pin_time, type, image_sort_type, image_sort_desc, cover_path FROM album", null);
            while (cursor.moveToNext()) {
                GroupEntity group = new GroupEntity();
                group.setAlbumPath(cursor.getString(0));
                group.setBucketName(cursor.getString(1));
                group.setSort(cursor.getInt(2));
                group.setDefaultSort(cursor.getInt(3));
                group.setPhotoAlbumSort(cursor.getInt(4));
                group.setVideoAlbumSort(cursor.getInt(5));
                group.setPinTime(cursor.getLong(6));
                group.setAlbumType(cursor.getInt(7));
                group.setImageSortType(cursor.getInt(8));
                group.setImageSortDesc(cursor.getInt(9) != 0);
                group.setCoverPath(cursor.getString(10));
                // The cover is put in the path as well, so it shows as the album's picture when
                // these settings are merged with a folder album. A null cover leaves the path
                // null.
                group.setPath(cursor.getString(10));
                groups.add(group);
            }
        } finally {
            IoUtil.close(cursor);
        }
        return groups;
    }

    /**
     * The album's row in the album table, made when it has none yet.
     */
    private String albumRow(SQLiteDatabase db, GroupEntity group) {
        // The insert is ignored on a conflict, so an album that already has a row keeps its
        // values. The update that follows then always has a row to change. The name falls back to
        // "" so a null bucket name is never stored.
        String albumPath = group.getAlbumPath();
        ContentValues values = new ContentValues();
        values.put("album_path", albumPath);
        values.put("album_name", group.getBucketName() == null ? "" : group.getBucketName());
        db.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return albumPath;
    }

    private void updateAlbumRow(GroupEntity group, ContentValues values) {
        // Albums with no folder path, such as the built-in ones without one, have no row, so their
        // settings are not stored at all.
        if (TextUtils.isEmpty(group.getAlbumPath())) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.update("album", values, "album_path = ?", new String[]{albumRow(db, group)});
    }

    /**
     * Adds an album made by moving or copying files into a new folder.
     */
    public void insertAlbum(GroupEntity group) {
        // Also ignored on a conflict: an existing row for the path keeps its old sort values and
        // type.
        ContentValues values = new ContentValues();
        values.put("album_path", group.getAlbumPath());
        values.put("album_name", group.getBucketName());
        values.put("sort", group.getSort());
        values.put("default_sort", group.getDefaultSort());
        values.put("type", group.getAlbumType());
        getDatabase().insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores an album's settings: sort values, pin, image order, and whether the user excluded
     * its folder from the lists.
     */
    public void updateGroup(GroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("sort", group.getSort());
        values.put("default_sort", group.getDefaultSort());
        values.put("photo_album_sort", group.getPhotoAlbumSort());
        values.put("video_album_sort", group.getVideoAlbumSort());
        values.put("pin_time", group.getPinTime());
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        // The album table is keyed by path, so this part is skipped when the path is empty. The
        // exclusion below still runs whenever there is a bucket id.
        updateAlbumRow(group, values);
        if (group.getBucketId() != 0) {
            ContentValues exclude = new ContentValues();
            // Every row of the folder, of any media type, is stamped or cleared. Clearing writes
            // 0, which is the VISIBLE test, so the rows show again right away.
            exclude.put("exclude_time", group.isHide() ? System.currentTimeMillis() : 0);
            getDatabase().update("image", exclude, "bucket_id = " + group.getBucketId(), null);
        }
    }

    /**
     * The album's cover; an empty path goes back to the newest item.
     */
    public void setGroupCover(GroupEntity group, String path) {
        ContentValues values = new ContentValues();
        // The path is stored as given, empty included. Nothing here checks that the file exists.
        values.put("cover_path", path);
        updateAlbumRow(group, values);
    }

    /**
     * Pins the albums to the top of the lists (the latest pinned first), or unpins them.
     */
    public void updateGroupVisibility(List<GroupEntity> groups, boolean pinned) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < groups.size(); i++) {
            GroupEntity group = groups.get(i);
            // Adding the index gives each album its own pin time. With now = 1000 and three albums
            // they get 1000, 1001 and 1002, so their order survives a sort by pin time. Unpinning
            // writes 0 and also sets it on the entity in memory.
            group.setPinTime(pinned ? now + i : 0);
            ContentValues values = new ContentValues();
            values.put("pin_time", group.getPinTime());
            updateAlbumRow(group, values);
        }
    }

    /**
     * Stores the order the albums were dragged into, for the list of the type.
     */
    public void saveGroupOrder(List<GroupEntity> groups, int type) {
        // The column follows the group type: picture and video lists keep their own drag order,
        // and any other type writes the shared sort column.
        String column = type == AppConfig.cameraGroupType ? "photo_album_sort"
                : type == AppConfig.screenshotGroupType ? "video_album_sort" : "sort";
        SQLiteDatabase db = getDatabase();
        // A single transaction means a failure partway through commits none of the positions. It
        // also covers the rows albumRow adds, since they go to the same database.
        db.beginTransaction();
        try {
            for (int i = 0; i < groups.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(column, i);
                updateAlbumRow(groups.get(i), values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the default order of the albums and their type (2 main, 1 other).
     */
    public void saveAlbumOrder(List<GroupEntity> groups) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < groups.size(); i++) {
                ContentValues values = new ContentValues();
                // The position in the list becomes default_sort, starting at 0. The album type is
                // stored with it in the same update.
                values.put("default_sort", i);
                values.put("type", groups.get(i).getAlbumType());
                updateAlbumRow(groups.get(i), values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Renames the album's folder on the storage and its images' paths; returns the number of
     * images moved with it, 0 when the folder could not be renamed.
     */
    public int updateAlbumName(GroupEntity group, String newName) {
        File dir = new File(group.getAlbumPath());
        File newDir = new File(dir.getParentFile(), newName);
        // An existing target stops the rename first. When renameTo fails nothing in the database
        // changes and 0 comes back, so a caller can tell failure from an album with no rows only
        // by the folder state.
        if (newDir.exists() || !dir.renameTo(newDir)) {
            return 0;
        }
        int newBucketId = PathUtils.getBucketId(newDir.getAbsolutePath());
        int count = 0;
        // Matched by the old bucket id with no visibility or type clause, so excluded rows and
        // both media kinds move along with the folder.
        for (ImageEntity image : query("bucket_id = " + group.getBucketId(), null)) {
            String oldPath = image.getPath();
            image.setPath(new File(newDir, new File(oldPath).getName()).getAbsolutePath());
            image.setBucketId(newBucketId);
            image.setBucketName(newName);
            // updateImagePath finds the row by the old path, so it runs before anything else that
            // looks rows up by path. The same old and new paths go to MediaIndexer.
            updateImagePath(image, oldPath);
            MediaIndexer.getInstance().renamePath(oldPath, image.getPath());
            count++;
        }
        ContentValues values = new ContentValues();
        values.put("album_path", newDir.getAbsolutePath());
        values.put("album_name", newName);
        // The album row is found by the old path. The group object only takes the new path, id and
        // name after this update, since the lookup needs the old one.
        getDatabase().update("album", values, "album_path = ?", new String[]{group.getAlbumPath()});
        group.setAlbumPath(newDir.getAbsolutePath());
        group.setBucketId(newBucketId);
        group.setBucketName(newName);
        return count;
    }

    /**
     * The number an item moved into the album gets in it: the album's item count.
     */
    public int nextSortIndex(GroupEntity group) {
        // The count of shown items of the current media type. It changes as soon as items are
        // added or excluded.
        return queryImages(group, AppConfig.mediaType).size();
    }

    // ---- writing images ----

    public void insertImage(ImageEntity entity) {
        ContentValues values = toValues(entity);
        Cursor cursor = null;
        try {
            // Looked up by path before the write. A replace writes a whole new row from values,
            // which have no exclude_time, so an exclusion already stored for this path is read and
            // put back. Otherwise the file would show again in the lists.
            cursor = getDatabase().rawQuery("SELECT exclude_time FROM image WHERE _data = ?",
                    new String[]{entity.getPath()});
            if (cursor.moveToFirst() && cursor.getLong(0) > 0) {
                values.put("exclude_time", cursor.getLong(0));
            }
        } finally {
            IoUtil.close(cursor);
        }
        getDatabase().insertWithOnConflict("image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateImage(ImageEntity entity) {
        // Found by the entity's current path. A file whose path changed needs updateImagePath
        // first, or nothing is updated.
        getDatabase().update("image", toValues(entity), "_data = ?", new String[]{entity.getPath()});
    }

    public void deleteImage(ImageEntity entity) {
        getDatabase().delete("image", "_data = ?", new String[]{entity.getPath()});
    }

    /**
     * The row of a file that was moved or renamed takes its new path and folder.
     */
    public void updateImagePath(ImageEntity entity, String oldPath) {
        ContentValues values = new ContentValues();
        values.put("_data", entity.getPath());
        values.put("bucket_id", entity.getBucketId());
        values.put("bucket_name", entity.getBucketName());
        // Matched by oldPath. The entity has to already hold the new path, folder id and name.
        getDatabase().update("image", values, "_data = ?", new String[]{oldPath});
    }

    /**
     * Marks the images as favourites or not; returns the number of rows changed.
     */
    public int updateCollected(List<ImageEntity> entities, boolean collected) {
        // A single timestamp is shared by all the images. Clearing writes 0, which is what
        // favourites' collect_time > 0 test leaves out.
        long time = collected ? System.currentTimeMillis() : 0;
        int count = 0;
        ContentValues values = new ContentValues();
        values.put("collect_time", time);
        for (ImageEntity entity : entities) {
            // The entity in memory is updated even when no row matches its path. The returned
            // count is the number of rows the database actually changed.
            entity.setCollectTime(time);
            count += getDatabase().update("image", values, "_data = ?", new String[]{entity.getPath()});
        }
        return count;
    }

    public void updateOrientation(ImageEntity entity, int orientation) {
        ContentValues values = new ContentValues();
        values.put("orientation", orientation);
        getDatabase().update("image", values, "_data = ?", new String[]{entity.getPath()});
    }

    public void updateAddress(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("address_country", entity.getCountryName());
        values.put("address_admin_area", entity.getAdminArea());
        values.put("address_sub_admin_area", entity.getSubAdminArea());
        values.put("address_locality", entity.getLocality());
        values.put("address_sub_locality", entity.getSubLocality());
        values.put("address_thoroughfare", entity.getThoroughfare());
        values.put("address", entity.getLocation());
        values.put("full_address", entity.getAddress());
        // Only the address columns are written, found by path. Once full_address is non-empty and
        // not the unknown marker, the image no longer appears in getUnresolvedImages.
        getDatabase().update("image", values, "_data = ?", new String[]{entity.getPath()});
    }

    // ---- for MediaManager ----

    /**
     * Every row, also of excluded folders.
     */
    List<ImageEntity> queryAllRows() {
        // A null where drops the WHERE clause, so excluded rows and every media type are included.
        // The order is still by _time.
        return query(null, null);
    }
}
