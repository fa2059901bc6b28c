/*
 * Defines the hidden-media database that GalleryDatabaseHelper.migrateLegacyDatabase reads. Its
 * hide table keeps a wider column set, including fileInfoType for the media kind. On creation it
 * builds the table and fills it from the hidden-image JSON in one transaction. Its upgrade from
 * version 1 adds the location columns.
 */
package app.hide.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.ImageEntity;

import app.hide.json.HiddenImageLoader;

import java.util.List;

public class HideDatabaseHelper extends SQLiteOpenHelper {

    public HideDatabaseHelper(Context context) {
        // GalleryDatabaseHelper opens this file name and version through DatabaseContextWrapper.
        super(context, ".db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createHideTable(sqLiteDatabase);
        importHiddenImagesWithType(sqLiteDatabase);
    }

    private void createHideTable(SQLiteDatabase db) {
        String tbl_Hide = "CREATE TABLE IF NOT EXISTS hide (  _id INTEGER DEFAULT 0,"
                + "  bucketId  INTEGER DEFAULT 0,"
                + "  bucketName TEXT,"
                + "  title TEXT,"
                + "  displayName TEXT,"
                + "  mimeType TEXT,"
                + "  dateTaken INTEGER NOT NULL,"
                + "  data TEXT UNIQUE NOT NULL,"
                + "  width INTEGER DEFAULT 0,"
                + "  height INTEGER DEFAULT 0,"
                + "  longitude REAL DEFAULT 0,"
                + "  latitude REAL DEFAULT 0,"
                + "  size INTEGER DEFAULT 0,"

                + "  location TEXT,"
                + "  country TEXT,"
                + "  admin_area TEXT,"
                + "  sub_admin_area TEXT,"
                + "  locality TEXT,"
                + "  sub_locality TEXT,"
                + "  thoroughfare TEXT,"
                + "  fullAddress TEXT,"
                + "  fileInfoType INTEGER DEFAULT 1,"
                + "  orientation INTEGER DEFAULT 0,"
                + "  duration INTEGER DEFAULT 0,"
                + "  resolution TEXT,"
                + "  bookmark TEXT,"
                + "  isPrivate TEXT,"

                + "  dateAdded INTEGER DEFAULT 0,"
                + "  albumId INTEGER DEFAULT 0,"
                + "  album TEXT,"
                + "  artist TEXT,"
                + "  genres TEXT,"
                + "  folderPath TEXT,"
                + "  encryptTime INTEGER DEFAULT 0,"
                + "  trashTime INTEGER DEFAULT 0,"
                + "  recentPlayTime INTEGER DEFAULT 0,"

                + "  rememberTime INTEGER DEFAULT 0,"
                + "  isEncryptFile INTEGER DEFAULT 0,"
                + "  tempEncryptAlbum TEXT)";
        db.execSQL(tbl_Hide);
    }

    private void importHiddenImagesWithType(SQLiteDatabase db) {
        List<ImageEntity> hiddenImages = HiddenImageLoader.loadHiddenImages();
        if (hiddenImages.isEmpty()) {
            return;
        }
        // An SQLException inside the loop ends the transaction without marking it successful,
        // which rolls back every insert of this import.
        try {
            db.beginTransaction();
            for (ImageEntity entity : hiddenImages) {
                ContentValues values = AlbumManager.getInstance().toContentValues(entity);
                // Sets fileInfoType from the entity, 0 for an image and 1 otherwise, in addition
                // to the values toContentValues produced.
                values.put("fileInfoType", entity.isImage() ? 0 : 1);
                db.insert("hide", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // These ALTERs do not go through a catch, so any failing statement throws out of
            // onUpgrade.
            sqLiteDatabase.execSQL("alter table hide add column country TEXT");

            sqLiteDatabase.execSQL("alter table hide add column admin_area TEXT");
            sqLiteDatabase.execSQL("alter table hide add column sub_admin_area TEXT");
            sqLiteDatabase.execSQL("alter table hide add column locality TEXT");
            sqLiteDatabase.execSQL("alter table hide add column sub_locality TEXT");
            sqLiteDatabase.execSQL("alter table hide add column thoroughfare TEXT");
        }
    }

}
