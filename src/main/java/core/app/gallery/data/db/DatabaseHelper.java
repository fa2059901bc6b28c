package core.app.gallery.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lb.library.IoUtil;
import com.prisario.gallery.entity.ShareAppInfo;

import java.util.ArrayList;
import java.util.List;

import app.data.repository.ImageRepository;

/**
 * How often and how lately each app was chosen to share to (the app table of gallery.db), so the
 * share screen can put the favourites first.
 */
public class DatabaseHelper {

    private static final DatabaseHelper INSTANCE = new DatabaseHelper();

    public static DatabaseHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Every app shared to so far, with its use count and, as priority, when it was last used.
     */
    public List<ShareAppInfo> getShareApps() {
        List<ShareAppInfo> apps = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = ImageRepository.getInstance().getDatabase()
                    .rawQuery("SELECT package_name, usage_count, last_time FROM app", null);
            while (cursor.moveToNext()) {
                ShareAppInfo app = new ShareAppInfo();
                app.setPackageName(cursor.getString(0));
                app.setUseCount(cursor.getInt(1));
                app.setPriority(cursor.getLong(2));
                apps.add(app);
            }
        } finally {
            IoUtil.close(cursor);
        }
        return apps;
    }

    /**
     * Counts one more share to the app, now.
     */
    public void recordShareApp(ShareAppInfo app) {
        SQLiteDatabase db = ImageRepository.getInstance().getDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", app.getPackageName());
        db.insertWithOnConflict("app", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("UPDATE app SET usage_count = usage_count + 1, last_time = ? WHERE package_name = ?",
                new Object[]{System.currentTimeMillis(), app.getPackageName()});
    }
}
