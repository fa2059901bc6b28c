/*
 * Creates and migrates the SQLite database gallery.db at schema version 14 with four tables:
 * image, album, privacy and app. onCreate builds every table in its current form. onUpgrade brings
 * an older database forward through version-gated steps, mostly column additions run through
 * execSafely so that a failing statement is skipped. Before those steps it reads the album table's
 * column names into columnNames, which some album steps consult. The version-10 step also migrates
 * the album sort type kept in AppPrefs, rewrites album paths to GalleryAlbums values and calls
 * initCollagesAlbum, which writes the collages album row and stores a flag in AppPrefs.
 */
package app.data.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.GroupEntity;
import com.lb.library.IoUtil;

import app.gallery.album.GalleryAlbums;
import app.common.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class GalleryDatabaseHelper extends SQLiteOpenHelper {
   /**
    * Column names of the album table, filled by loadColumnNames once per onUpgrade call. Later
    * alter statements in the same upgrade do not add to it, so it reflects the table as it was
    * before any column was added.
    */
   private List<String> columnNames;

   public GalleryDatabaseHelper(Context context) {
      // Version 14 drives onUpgrade: a database stored with an older version runs every upgrade
      // block whose bound is above that version. Raising this number needs a new block there and
      // matching columns in the create methods.
      super(context, "gallery.db", null, 14);
   }

   private void createAlbumTable(SQLiteDatabase database) {
      database.execSQL("CREATE TABLE IF NOT EXISTS album (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  album_path TEXT UNIQUE NOT NULL,  album_name TEXT NOT NULL,  sort INTEGER DEFAULT 9999,  image_sort_type INTEGER DEFAULT 0,  image_sort_desc INTEGER DEFAULT 0,  photo_album_sort INTEGER DEFAULT 9999,  video_album_sort INTEGER DEFAULT 9999,  default_sort INTEGER DEFAULT 9999,  pin_time INTEGER DEFAULT 0,  type INTEGER DEFAULT 1,  cover_path TEXT)");
   }

   private void createAppTable(SQLiteDatabase database) {
      database.execSQL("CREATE TABLE IF NOT EXISTS app (  package_name TEXT UNIQUE NOT NULL,  usage_count INTEGER DEFAULT 0,  last_time INTEGER DEFAULT 0)");
   }

   /**
    * The image table has no primary key; _data, which is UNIQUE NOT NULL, is its only uniqueness
    * constraint.
    */
   private void createImageTable(SQLiteDatabase database) {
      database.execSQL("CREATE TABLE IF NOT EXISTS image ( _id INTEGER DEFAULT 0, media_id INTEGER DEFAULT 0, _data TEXT UNIQUE NOT NULL, _size INTEGER DEFAULT 0, _time INTEGER NOT NULL, last_modify INTEGER NOT NULL, longitude REAL DEFAULT 0, latitude REAL DEFAULT 0, address_country TEXT, address_admin_area TEXT, address_sub_admin_area TEXT, address_locality TEXT, address_sub_locality TEXT, address_thoroughfare TEXT, address TEXT, full_address TEXT, media_type INTEGER DEFAULT 1, bucket_id  INTEGER DEFAULT 0, bucket_name TEXT, orientation INTEGER DEFAULT 0, collect_time INTEGER DEFAULT 0, exclude_time INTEGER DEFAULT 0, delete_time_new INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, subtitle_path TEXT, subtitle_offset integer default 0, subtitle_position integer default 0, subtitle_position_offset integer default 0)");
   }

   private void createPrivacyTable(SQLiteDatabase database) {
      database.execSQL("CREATE TABLE IF NOT EXISTS privacy (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  album_name TEXT UNIQUE NOT NULL,  sort INTEGER DEFAULT 9999)");
   }

   /**
    * Runs one statement and discards any exception, so a step that fails, such as adding a column
    * SQLite already has, does not abort the rest of onUpgrade. The image-table alters rely on this
    * instead of a column check.
    */
   private void execSafely(SQLiteDatabase database, String sql) {
      try {
         database.execSQL(sql);
      } catch (Exception e) {
         ;
      }

   }

   private void loadColumnNames(SQLiteDatabase database) {
      this.columnNames = new ArrayList<>();
      // A query with no column list and no selection yields every album column. Only the cursor's
      // column metadata is read; the rows are never visited.
      Cursor cursor = database.query("album", null, null, null, null, null, null);
      if (cursor != null) {
         int columnCount = cursor.getColumnCount();

         for(int i = 0; i < columnCount; ++i) {
            this.columnNames.add(cursor.getColumnName(i));
         }

         cursor.close();
      }

   }

   /**
    * Writes the row for GalleryAlbums.collagesPath with sort and default_sort copied from the
    * pictures-path row, then stores in AppPrefs whether any image carries the pictures bucket id.
    */
   private void initCollagesAlbum(SQLiteDatabase database) {
      GroupEntity entity = new GroupEntity();
      Cursor cursor = null;

      Cursor queryCursor;
      try {
         // This runs after the version-10 rename of the 'Collages' row to picturesPath, so it
         // reads the sort values that row carried. If no row matches or the query throws, the
         // entity keeps the values it was constructed with.
         queryCursor = database.rawQuery("SELECT sort, default_sort FROM album WHERE album_path = '" + GalleryAlbums.picturesPath + "'", null);
         if (queryCursor != null) {
            while(true) {
               cursor = queryCursor;
               if (!queryCursor.moveToNext()) {
                  break;
               }

               entity.setSort(queryCursor.getInt(0));
               entity.setDefaultSort(queryCursor.getInt(1));
            }
         }
      } catch (Exception e) {
         ;
      } finally {
         IoUtil.close(cursor);
      }

      try {
         // album_path is UNIQUE, so insert or replace removes any existing collages row and
         // inserts one with type 1 and the copied sort values.
         database.execSQL("insert or replace into album (album_path,album_name, sort, default_sort, type) values (?,?,?,?,1)", new Object[]{GalleryAlbums.collagesPath, "Collages", entity.getSort(), entity.getDefaultSort()});
      } catch (Exception e) {
         ;
      }

      Cursor countCursor = null;
      int count = 0;

      try {
         // bucket_id is matched against the hash code of the lower-cased pictures path, so the
         // result is the number of image rows in that bucket; count stays 0 if the query throws.
         queryCursor = database.rawQuery("select count(bucket_id) from image where bucket_id = " + GalleryAlbums.picturesPath.toLowerCase().hashCode(), null);
         if (queryCursor != null) {
            while(true) {
               countCursor = queryCursor;
               if (!queryCursor.moveToNext()) {
                  break;
               }

               count = queryCursor.getInt(0);
            }
         }
      } catch (Exception e) {
         ;
      } finally {
         IoUtil.close(countCursor);
      }

      AppPrefs.getInstance().setReplaceCollagePathVersion(count > 0);
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      this.createImageTable(database);
      this.createAlbumTable(database);
      this.createPrivacyTable(database);
      this.createAppTable(database);
   }

   /**
    * The blocks are cumulative and run in ascending order. For example, upgrading from 9 skips
    * every block up to 9 and runs those for 10, 11, 12, 13 and 14.
    */
   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      if (oldVersion < 2) {
         this.createAlbumTable(database);
      }

      // Loaded after the version-2 block so that the album table exists before its columns are
      // read.
      this.loadColumnNames(database);
      if (oldVersion < 3) {
         this.execSafely(database, "alter table image add column delete_time INTEGER DEFAULT 0");
      }

      // Some album steps check columnNames, which was read before any alter ran, so a column
      // already present is skipped; the others rely on execSafely.
      if (oldVersion < 4 && !this.columnNames.contains("type")) {
         this.execSafely(database, "alter table album add column type INTEGER DEFAULT 0");
      }

      if (oldVersion < 5) {
         this.execSafely(database, "alter table image add column full_address TEXT DEFAULT 'unknow_address'");
      }

      if (oldVersion < 6) {
         this.execSafely(database, "alter table image add column exclude_time INTEGER DEFAULT 0");
      }

      if (oldVersion < 8) {
         this.execSafely(database, "alter table image add column address_country TEXT ");
         this.execSafely(database, "alter table image add column address_admin_area TEXT ");
         this.execSafely(database, "alter table image add column address_sub_admin_area TEXT ");
         this.execSafely(database, "alter table image add column address_locality TEXT ");
         this.execSafely(database, "alter table image add column address_sub_locality TEXT ");
         this.execSafely(database, "alter table image add column address_thoroughfare TEXT ");
      }

      if (oldVersion < 9) {
         this.execSafely(database, "alter table image add column delete_time_new INTEGER DEFAULT 0");
         this.createPrivacyTable(database);
      }

      if (oldVersion < 10) {
         if (!this.columnNames.contains("default_sort")) {
            this.execSafely(database, "alter table album add column default_sort TEXT");
            // The preference migration runs only when default_sort was absent, so it happens once
            // per database. Old types 1, 3, 4 and 5 become 5, 7, 3 and 6, type 2 stays 2, and any
            // other nonzero value is stored unchanged.
            int sortType = AppPrefs.getInstance().getAlbumSortType();
            // 旧的排序类型为 0 时无需迁移
            if (sortType != 0) {
               int newSortType;
               switch(sortType) {
               case 1:
                  newSortType = 5;
                  break;
               case 2:
                  newSortType = 2;
                  break;
               case 3:
                  newSortType = 7;
                  break;
               case 4:
                  newSortType = 3;
                  break;
               case 5:
                  newSortType = 6;
                  break;
               default:
                  newSortType = sortType;
               }

               AppPrefs.getInstance().setNewAlbumSortType(newSortType);
            }
         }

         if (!this.columnNames.contains("cover_path")) {
            this.execSafely(database, "alter table album add column cover_path TEXT");
         }

         this.execSafely(database, "alter table image add column media_id INTEGER DEFAULT 0");
         // These updates rewrite album rows stored under bare names to the full paths held in
         // GalleryAlbums. The 'Collages' row becomes the pictures row, whose sort values
         // initCollagesAlbum then reads.
         this.execSafely(database, "update album set album_path = '" + GalleryAlbums.screenshotsPath + "' where album_path = 'Screenshots'");
         this.execSafely(database, "update album set album_path = '" + GalleryAlbums.picturesPath + "' where album_path = 'Collages'");
         this.execSafely(database, "update album set album_path = '" + GalleryAlbums.downloadPath + "' where album_path = 'Download'");
         this.initCollagesAlbum(database);
      }

      if (oldVersion < 11) {
         if (!this.columnNames.contains("photo_album_sort")) {
            this.execSafely(database, "alter table album add column photo_album_sort INTEGER DEFAULT 9999");
         }

         if (!this.columnNames.contains("video_album_sort")) {
            this.execSafely(database, "alter table album add column video_album_sort INTEGER DEFAULT 9999");
         }

         if (!this.columnNames.contains("pin_time")) {
            this.execSafely(database, "alter table album add column pin_time INTEGER DEFAULT 0");
         }
      }

      if (oldVersion < 12) {
         this.execSafely(database, "alter table image add subtitle_path TEXT");
         this.execSafely(database, "alter table image add subtitle_offset integer default 0");
         this.execSafely(database, "alter table image add subtitle_position integer default 0");
         this.execSafely(database, "alter table image add subtitle_position_offset integer default 0");
      }

      if (oldVersion < 13) {
         // createAppTable uses IF NOT EXISTS, so it leaves an existing app table untouched.
         this.createAppTable(database);
      }

      if (oldVersion < 14) {
         this.execSafely(database, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
         this.execSafely(database, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
      }

   }
}
