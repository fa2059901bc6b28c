/*
 * Builds the shop's font list from a local SQLite database, seeding it from a bundled asset when
 * no copy exists yet, and shows one row per font with its download state. Each row's holder is
 * also the DownloadListener for its font, so start, progress and completion callbacks update that
 * same row. Those callbacks are filtered by url because holders are recycled. The list is read
 * again whenever onFontUpdate runs, which initViews also calls once directly before asking
 * ConfigLoader for a newer list.
 */
package lib.photo.editor.ui.shop;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppUtils;
import com.lb.library.IoUtil;
import com.lb.library.ToastUtil;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.PathUtil;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.template.config.ConfigLoader;
import core.lib.app.template.event.FontUpdateEvent;
import download.DownloadListener;
import download.Downloader;
import photo.view.hd.gallery.R;

/**
 * The shop's font tab: the fonts of the font list (the database font_lib.db, table font with the
 * columns name and url). A font is downloaded on its first tap and handed to
 * ShopActivity.onFontSelected on a tap once it is there. It asks for a newer font list and reloads
 * when one arrives.
 */
public class FontFragment extends BaseFragment {

    /**
     * Created in initViews; onFontUpdate dereferences it, so a reload can only happen after
     * initViews has run.
     */
    private FontAdapter adapter;

    /**
     * One row of the font table; its full url keys both the state lookups and the download
     * callbacks in FontHolder.
     */
    private static class Font {
        private final String name;
        private final String url;
        private final String path;

        /**
         * The stored url is relative, so it is prefixed with DownloadPaths.BASE_URL, and the local
         * path is the file name taken from that relative url, placed inside the Font directory.
         */
        Font(String name, String url) {
            this.name = name;
            this.url = DownloadPaths.BASE_URL + url;
            this.path = PathUtil.getDirectory("Font") + File.separator + FileUtil.getFileName(url, true);
        }
    }

    /**
     * The event is never read, which is why initViews can call this with null; each call reads the
     * list from disk again and replaces the adapter's whole list.
     */
    @Subscribe
    public void onFontUpdate(FontUpdateEvent event) {
        adapter.setFonts(loadFonts());
    }

    /**
     * Reads the font list, copying the bundled one into place before the first download.
     */
    private List<Font> loadFonts() {
        // Returned even when reading fails, holding whatever rows were read before the exception,
        // possibly none.
        List<Font> fonts = new ArrayList<>();
        File db = mActivity.getDatabasePath("font_lib.db");
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // The asset is copied only when no database file exists yet; once the file is there,
            // it is read as it is.
            if (!db.exists()) {
                copyAsset("config/font_lib.db", db);
            }
            database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // The column order in the SELECT fixes the indexes below: 0 is name and 1 is url.
            cursor = database.rawQuery("SELECT name, url FROM font", null);
            while (cursor.moveToNext()) {
                fonts.add(new Font(cursor.getString(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in reverse order of opening, cursor before database, in finally so a failed
            // query still releases both.
            IoUtil.close(cursor);
            IoUtil.close(database);
        }
        return fonts;
    }

    private void copyAsset(String asset, File target) throws IOException {
        // The directory from getDatabasePath may not exist yet on a first run, so it is created
        // before the file is opened.
        target.getParentFile().mkdirs();
        // try-with-resources closes both streams even when a read or write throws; the IOException
        // goes up to loadFonts, which logs it.
        try (InputStream in = mActivity.getAssets().open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end, and only count bytes are written each time, so a
            // 10000-byte asset is written as 8192 bytes and then 1808.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resourceListFragment;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView rv = rootView.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter is made before onFontUpdate(null) below, which would otherwise dereference a
        // null field.
        adapter = new FontAdapter();
        rv.setAdapter(adapter);
        onFontUpdate(null);
        // Asked for after the stored list is shown, so the screen has rows while a newer list is
        // being fetched.
        ConfigLoader.fetchFontConfig();
    }

    private class FontAdapter extends RecyclerView.Adapter<FontHolder> {
        private List<Font> fonts;

        void setFonts(List<Font> fonts) {
            this.fonts = fonts;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero until setFonts has run for the first time.
            return fonts == null ? 0 : fonts.size();
        }

        @Override
        public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_font, parent, false));
        }

        @Override
        public void onBindViewHolder(FontHolder holder, int position) {
            holder.bind(fonts.get(position));
        }
    }

    private class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final TextView nameView;
        private final DownloadProgressView progressView;
        private Font font;

        FontHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.fontName);
            progressView = itemView.findViewById(R.id.fontProgress);
            itemView.setOnClickListener(this);
        }

        void bind(Font font) {
            this.font = font;
            nameView.setText(font.name);
            // The state is looked up again on every bind, because a download may have moved on
            // while the row was off screen; state 3, the state in which a tap selects the font,
            // hides the progress view.
            int state = DownloadManager.getState(font.url, font.path);
            progressView.setState(state);
            progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            // Hands this holder to Downloader as the listener for the font's url, so the callbacks
            // below can reach a row that is bound while a download runs.
            Downloader.download(font.url, this);
        }

        @Override
        public void onClick(View v) {
            // States other than 0 and 3 match neither branch, so a tap in any other state does
            // nothing.
            int state = DownloadManager.getState(font.url, font.path);
            if (state == 0) {
                if (!AppUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, R.string.noNetwork, 500);
                    return;
                }
                // Set before startDownload so the row changes at once, ahead of the first onStart
                // callback.
                progressView.setState(1);
                DownloadManager.startDownload(font.url, font.path, true, this);
            } else if (state == 3) {
                ((ShopActivity) mActivity).onFontSelected(new FontEntity(font.name, font.path));
            }
        }

        @Override
        public void onStart(String url) {
            // A recycled holder may still receive callbacks for the url of the font it showed
            // before; comparing with the bound font's url drops those.
            if (font != null && font.url.equals(url)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onProgress(String url, long current, long total) {
            if (font != null && font.url.equals(url)) {
                progressView.setState(2);
                // The fraction downloaded so far, for example 512 of 2048 bytes gives 0.25.
                progressView.setProgress((float) current / total);
            }
        }

        @Override
        public void onComplete(String url, int result) {
            if (font != null && font.url.equals(url)) {
                if (result == 0) {
                    progressView.setVisibility(View.GONE);
                } else {
                    // Put back to state 0, the state in which onClick starts a download, so the
                    // next tap tries again.
                    progressView.setState(0);
                    ToastUtil.show(mActivity, R.string.downloadFailed, 500);
                }
            }
        }
    }
}
