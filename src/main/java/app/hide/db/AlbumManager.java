package app.hide.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lb.library.AppHolder;
import com.lb.library.IoUtil;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden store: the rows of hidden and trashed files (table hide) and the privacy folders
 * (table album) of the hide database. A hidden file's row keeps the path it had before
 * (original_data), when it was hidden (encryptTime), its privacy folder (tempEncryptAlbum, empty
 * for a loose file) and, once in the trash, when it went there (trashTime).
 */
public class AlbumManager {

    private static final AlbumManager INSTANCE = new AlbumManager();

    private GalleryDatabaseHelper helper;

    public static AlbumManager getInstance() {
        return INSTANCE;
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new GalleryDatabaseHelper(new DatabaseContextWrapper(AppHolder.getInstance().getContext()));
        }
        return helper.getWritableDatabase();
    }

    public ContentValues toContentValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("_id", entity.getId());
        values.put("bucketId", entity.getBucketId());
        values.put("bucketName", entity.getBucketName());
        values.put("dateTaken", entity.getDateTaken());
        values.put("data", entity.getPath());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("longitude", entity.getLongitude());
        values.put("latitude", entity.getLatitude());
        values.put("size", entity.getSize());
        values.put("location", entity.getLocation());
        values.put("country", entity.getCountryName());
        values.put("admin_area", entity.getAdminArea());
        values.put("sub_admin_area", entity.getSubAdminArea());
        values.put("locality", entity.getLocality());
        values.put("sub_locality", entity.getSubLocality());
        values.put("thoroughfare", entity.getThoroughfare());
        values.put("fullAddress", entity.getAddress());
        values.put("media_type", entity.getMediaType());
        values.put("orientation", entity.getOrientation());
        values.put("duration", entity.getDuration());
        values.put("collect_time", entity.getCollectTime());
        values.put("encryptTime", entity.getHideTime());
        values.put("trashTime", entity.getTrashTime());
        values.put("original_data", entity.getOriginalPath());
        values.put("tempEncryptAlbum", entity.getAlbumName());
        values.put("subtitle_path", entity.getSubtitlePath());
        values.put("subtitle_offset", entity.getSubtitleOffset());
        values.put("subtitle_position", entity.getSubtitleIndex());
        return values;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getDouble(index);
    }

    private static ImageEntity readImage(Cursor cursor) {
        ImageEntity entity = new ImageEntity();
        entity.setId(getLong(cursor, "_id"));
        entity.setBucketId((int) getLong(cursor, "bucketId"));
        entity.setBucketName(getString(cursor, "bucketName"));
        entity.setDateTaken(getLong(cursor, "dateTaken"));
        entity.setPath(getString(cursor, "data"));
        entity.setWidth((int) getLong(cursor, "width"));
        entity.setHeight((int) getLong(cursor, "height"));
        entity.setLongitude(getDouble(cursor, "longitude"));
        entity.setLatitude(getDouble(cursor, "latitude"));
        entity.setSize(getLong(cursor, "size"));
        entity.setLocation(getString(cursor, "location"));
        entity.setCountryName(getString(cursor, "country"));
        entity.setAdminArea(getString(cursor, "admin_area"));
        entity.setSubAdminArea(getString(cursor, "sub_admin_area"));
        entity.setLocality(getString(cursor, "locality"));
        entity.setSubLocality(getString(cursor, "sub_locality"));
        entity.setThoroughfare(getString(cursor, "thoroughfare"));
        entity.setAddress(getString(cursor, "fullAddress"));
        if (cursor.getColumnIndex("media_type") >= 0) {
            entity.setMediaType((int) getLong(cursor, "media_type"));
        } else {
            // The older schema tells videos by fileInfoType 1.
            entity.setMediaType(getLong(cursor, "fileInfoType") == 1 ? 3 : 1);
        }
        entity.setOrientation((int) getLong(cursor, "orientation"));
        entity.setDuration(getLong(cursor, "duration"));
        entity.setCollectTime(getLong(cursor, "collect_time"));
        entity.setHideTime(getLong(cursor, "encryptTime"));
        entity.setTrashTime(getLong(cursor, "trashTime"));
        entity.setOriginalPath(getString(cursor, "original_data"));
        entity.setAlbumName(getString(cursor, "tempEncryptAlbum"));
        entity.setSubtitlePath(getString(cursor, "subtitle_path"));
        entity.setSubtitleOffset((int) getLong(cursor, "subtitle_offset"));
        entity.setSubtitleIndex((int) getLong(cursor, "subtitle_position"));
        return entity;
    }

    /**
     * The rows of a hide table, of this schema or of the older one.
     */
    public List<ImageEntity> readHiddenImages(SQLiteDatabase database) {
        return query(database, null, null, "dateTaken DESC");
    }

    private static List<ImageEntity> query(SQLiteDatabase database, String where, String[] args, String order) {
        List<ImageEntity> images = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("hide", null, where, args, null, null, order);
            while (cursor.moveToNext()) {
                images.add(readImage(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(cursor);
        }
        return images;
    }

    /**
     * The hidden files, newest first; the trashed ones too with includeTrash.
     */
    public List<ImageEntity> loadImages(boolean includeTrash) {
        return query(getDatabase(), includeTrash ? null : "trashTime = 0", null, "dateTaken DESC");
    }

    /**
     * The files in the trash, the latest trashed first.
     */
    public List<ImageEntity> getTrashImages() {
        return query(getDatabase(), "trashTime > 0", null, "trashTime DESC");
    }

    /**
     * The hidden files of a privacy folder.
     */
    public List<ImageEntity> getImagesByBucket(String albumName) {
        return query(getDatabase(), "trashTime = 0 AND tempEncryptAlbum = ?", new String[]{albumName}, "dateTaken DESC");
    }

    public List<ImageEntity> loadImagesOfGroups(List<GroupEntity> groups) {
        List<ImageEntity> images = new ArrayList<>();
        for (GroupEntity group : groups) {
            images.addAll(getImagesByBucket(group.getBucketName()));
        }
        return images;
    }

    /**
     * Adds the row of a file just hidden or trashed, or replaces the row its path had.
     */
    public void saveEntity(ImageEntity entity) {
        getDatabase().insertWithOnConflict("hide", null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateImage(ImageEntity entity) {
        getDatabase().update("hide", toContentValues(entity), "data = ?", new String[]{entity.getPath()});
    }

    public void updateOrientation(ImageEntity entity, int orientation) {
        ContentValues values = new ContentValues();
        values.put("orientation", orientation);
        getDatabase().update("hide", values, "data = ?", new String[]{entity.getPath()});
    }

    public void deleteByPath(String path) {
        getDatabase().delete("hide", "data = ?", new String[]{path});
    }

    /**
     * Moves hidden files into the trash, or back out of it, by their trash time; the files stay
     * where they are.
     */
    public void setDeleted(List<ImageEntity> entities, boolean deleted) {
        long time = deleted ? System.currentTimeMillis() : 0;
        ContentValues values = new ContentValues();
        values.put("trashTime", time);
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (ImageEntity entity : entities) {
                entity.setTrashTime(time);
                db.update("hide", values, "data = ?", new String[]{entity.getPath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Puts hidden files into a privacy folder, or with an empty name takes them out of theirs;
     * true when a row changed.
     */
    public boolean moveToAlbum(List<ImageEntity> entities, String albumName) {
        if (!TextUtils.isEmpty(albumName)) {
            addAlbum(albumName);
        }
        ContentValues values = new ContentValues();
        values.put("tempEncryptAlbum", albumName);
        int count = 0;
        for (ImageEntity entity : entities) {
            entity.setAlbumName(albumName);
            count += getDatabase().update("hide", values, "data = ?", new String[]{entity.getPath()});
        }
        return count > 0;
    }

    /**
     * The privacy folders with their settings; dateTaken is when the folder was made.
     */
    public List<GroupEntity> getAlbums() {
        List<GroupEntity> groups = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT album_name, create_time, cover_path, sort, image_sort_type,"
                    + " image_sort_desc FROM album", null);
            while (cursor.moveToNext()) {
                GroupEntity group = new GroupEntity();
                group.setBucketName(cursor.getString(0));
                group.setDateTaken(cursor.getLong(1));
                group.setCoverPath(cursor.getString(2));
                group.setSort(cursor.getInt(3));
                group.setImageSortType(cursor.getInt(4));
                group.setImageSortDesc(cursor.getInt(5) != 0);
                groups.add(group);
            }
        } finally {
            IoUtil.close(cursor);
        }
        return groups;
    }

    /**
     * Makes a privacy folder; a name that is there already stays as it is.
     */
    public void addAlbum(String albumName) {
        ContentValues values = new ContentValues();
        values.put("album_name", albumName);
        values.put("create_time", System.currentTimeMillis());
        getDatabase().insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void addAlbums(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            addAlbum(group.getBucketName());
        }
    }

    /**
     * Stores a privacy folder's cover, order and image order.
     */
    public void updateGroup(GroupEntity group) {
        addAlbum(group.getBucketName());
        ContentValues values = new ContentValues();
        values.put("cover_path", group.getCoverPath());
        values.put("sort", group.getSort());
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        getDatabase().update("album", values, "album_name = ?", new String[]{group.getBucketName()});
    }

    /**
     * Renames a privacy folder; its files are moved over with moveToAlbum.
     */
    public void updateGroupName(GroupEntity group, String newName) {
        // moveToAlbum has made a blank row under the new name already; the renamed row with its
        // cover and order takes its place.
        getDatabase().delete("album", "album_name = ? AND cover_path IS NULL", new String[]{newName});
        ContentValues values = new ContentValues();
        values.put("album_name", newName);
        getDatabase().updateWithOnConflict("album", values, "album_name = ?", new String[]{group.getBucketName()},
                SQLiteDatabase.CONFLICT_IGNORE);
        group.setBucketName(newName);
    }

    /**
     * Stores the order the privacy folders were dragged into.
     */
    public void saveGroupOrder(List<GroupEntity> groups) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < groups.size(); i++) {
                GroupEntity group = groups.get(i);
                group.setSort(i);
                addAlbum(group.getBucketName());
                ContentValues values = new ContentValues();
                values.put("sort", i);
                db.update("album", values, "album_name = ?", new String[]{group.getBucketName()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
