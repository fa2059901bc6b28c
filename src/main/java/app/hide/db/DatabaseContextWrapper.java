/*
 * Places the database files that SQLiteOpenHelper and openOrCreateDatabase use in
 * FilePaths.getDatabaseDir, and creates that directory when it is missing.
 */
package app.hide.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.common.FilePaths;

import java.io.File;

public class DatabaseContextWrapper extends ContextWrapper {

    public DatabaseContextWrapper(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File file = new File(FilePaths.getDatabaseDir(), name);
        // Because the parent directory is created here, callers can open the returned file without
        // making the directory first.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Opens the resolved file directly through SQLiteDatabase, passing only the cursor
        // factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
