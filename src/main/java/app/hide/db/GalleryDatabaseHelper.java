/*
 * Owns the version 7 "hide.db" database, which holds hidden media in the hide table and per-album
 * settings in the album table. A fresh database is built in a fixed order: the hide table, then
 * rows from the hidden-image JSON file, then rows copied from the HideDatabaseHelper database,
 * then the album table. An existing database is brought forward by onUpgrade one version step at a
 * time, and errors from each statement are ignored.
 */
package app.hide.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AppHolder;

import app.hide.json.HiddenImageLoader;

import java.util.List;

public class GalleryDatabaseHelper extends SQLiteOpenHelper {

    public GalleryDatabaseHelper(Context context) {
        super(context, "hide.db", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createHideTable(sqLiteDatabase);
        importHiddenImages(sqLiteDatabase);
        // Runs after the JSON import, so a copied row with the same data path replaces the JSON
        // row through the UNIQUE data column.
        migrateLegacyDatabase(sqLiteDatabase);
        createAlbumTable(sqLiteDatabase);

    }

    private void createHideTable(SQLiteDatabase db) {
        String tbl_Hide = "CREATE TABLE IF NOT EXISTS hide (  _id INTEGER DEFAULT 0,"
                + "  bucketId  INTEGER DEFAULT 0,"
                + "  bucketName TEXT," +
                "  dateTaken INTEGER NOT NULL," +
                "  data TEXT UNIQUE NOT NULL," +
                "  width INTEGER DEFAULT 0," +
                "  height INTEGER DEFAULT 0," +
                "  longitude REAL DEFAULT 0," +
                "  latitude REAL DEFAULT 0," +
                "  size INTEGER DEFAULT 0," +

                "  location TEXT," +
                "  country TEXT," +
                "  admin_area TEXT," +
                "  sub_admin_area TEXT," +
                "  locality TEXT," +
                "  sub_locality TEXT," +
                "  thoroughfare TEXT," +
                "  fullAddress TEXT," +
                "  media_type INTEGER DEFAULT 1," +
                "  orientation INTEGER DEFAULT 0," +
                "  duration INTEGER DEFAULT 0," +

                "  collect_time INTEGER DEFAULT 0," +
                "  encryptTime INTEGER DEFAULT 0," +
                "  trashTime INTEGER DEFAULT 0," +
                "  original_data TEXT," +
                "  tempEncryptAlbum TEXT," +

                "  subtitle_path TEXT," +
                "  subtitle_offset integer default 0," +
                "  subtitle_position integer default 0," +
                "  subtitle_position_offset integer default 0)";
        db.execSQL(tbl_Hide);
    }

    private void createAlbumTable(SQLiteDatabase database) {
        String albumTable = "CREATE TABLE IF NOT EXISTS album (" +
                "  album_name TEXT UNIQUE NOT NULL," +
                "  create_time INTEGER DEFAULT 0," +
                "  cover_path TEXT ," +
                "  sort INTEGER DEFAULT 9999," +
                "  image_sort_type INTEGER DEFAULT 0," +
                "  image_sort_desc INTEGER DEFAULT 0" + ")";
        database.execSQL(albumTable);
    }

    /**
     * Swallows SQLException so that an ALTER on a column that already exists does not stop later
     * upgrade steps.
     */
    private void execSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException ignored) {
        }
    }

    private void importHiddenImages(SQLiteDatabase database) {
        List<ImageEntity> hiddenImages = HiddenImageLoader.loadHiddenImages();
        if (hiddenImages.isEmpty()) {
            return;
        }
        SQLiteDatabase writableDb = null;
        try {
            writableDb = database;
            // If an SQLException leaves the loop, the transaction ends without being marked
            // successful, and every insert from this import is rolled back.
            writableDb.beginTransaction();
            for (ImageEntity entity : hiddenImages) {
                ContentValues values = AlbumManager.getInstance().toContentValues(entity);
                // SQLiteDatabase.insert reports a conflict on the UNIQUE data column by returning
                // -1, so when two entries share a path the first row is kept.
                database.insert("hide", null, values);
            }
            writableDb.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (writableDb != null) {
                writableDb.endTransaction();
            }
        }
    }

    // Copies the rows of the older hide database into this one, replacing duplicates.
    private void migrateLegacyDatabase(SQLiteDatabase targetDatabase) {
        // Going through DatabaseContextWrapper puts the ".db" file in the app database directory.
        // If that file does not exist yet, getWritableDatabase creates it, which runs
        // HideDatabaseHelper.onCreate and its own JSON import.
        HideDatabaseHelper hideDatabaseHelper = new HideDatabaseHelper(new DatabaseContextWrapper(AppHolder.getInstance().getContext()));
        SQLiteDatabase source = hideDatabaseHelper.getWritableDatabase();
        List<ImageEntity> hiddenImages = AlbumManager.getInstance().readHiddenImages(source);
        // The rows are already read into memory, so the source helper can be closed before
        // anything is written.
        hideDatabaseHelper.close();
        if (hiddenImages.isEmpty()) return;
        try {
            targetDatabase.beginTransaction();
            for (ImageEntity entity : hiddenImages) {
                ContentValues values = AlbumManager.getInstance().toContentValues(entity);
                targetDatabase.insertWithOnConflict("hide", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            targetDatabase.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (targetDatabase != null) {
                targetDatabase.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs when the stored version is below its target, so the steps chain. For
        // example, oldVersion 4 runs the steps for 5, 6 and 7, in that order.
        if (oldVersion < 2) {
            execSafely(db, "alter table hide add column media_type INTEGER DEFAULT 1 ");
            // Moves the type flag into media_type: rows with fileInfoType 1 become 3, the same
            // mapping HiddenImageLoader uses.
            execSafely(db, "UPDATE hide SET media_type = 3 WHERE fileInfoType = 1 ");
        }
        if (oldVersion < 3) {
            execSafely(db, "alter table hide add column collect_time INTEGER DEFAULT 0 ");
        }
        if (oldVersion < 4) {
            execSafely(db, "alter table hide add column original_data Text ");
        }
        if (oldVersion < 5) {
            // createAlbumTable already includes the two sort columns, so when it runs here, the
            // ALTERs of the version 7 step fail and execSafely ignores them.
            createAlbumTable(db);

        }
        if (oldVersion < 6) {
            execSafely(db, "alter table hide add subtitle_path TEXT");
            execSafely(db, "alter table hide add subtitle_offset integer default 0");
            execSafely(db, "alter table hide add subtitle_position integer default 0");
            execSafely(db, "alter table hide add subtitle_position_offset integer default 0");
        }

        if (oldVersion < 7) {
            execSafely(db, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
            execSafely(db, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
        }

    }
}
