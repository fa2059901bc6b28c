package lib.app.editor.data.font;

import android.content.Context;

import com.lb.library.AppHolder;
import com.prisario.photoeditor.entity.FontEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fonts text stickers can use: the built-in ones (the asset folder "fonts", copied once into
 * the app's files so that each has a path; the name is the file name without ".ttf"), then the
 * ones added later (fonts taken from the shop).
 */
public class FontStore {

    private static final String ASSET_DIR = "fonts";

    private static FontStore instance;

    private final List<FontEntity> fonts = new ArrayList<>();

    public static synchronized FontStore getInstance() {
        if (instance == null) {
            instance = new FontStore();
        }
        return instance;
    }

    public synchronized List<FontEntity> getFonts() {
        if (fonts.isEmpty()) {
            loadBuiltIn(AppHolder.getInstance().getContext());
        }
        return fonts;
    }

    /**
     * Adds font unless a font with its path is there already.
     */
    public synchronized void addFont(FontEntity font) {
        for (FontEntity entity : getFonts()) {
            if (entity.getPath().equals(font.getPath())) {
                return;
            }
        }
        fonts.add(font);
    }

    private void loadBuiltIn(Context context) {
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            if (names == null) {
                return;
            }
            File dir = new File(context.getFilesDir(), ASSET_DIR);
            dir.mkdirs();
            for (String name : names) {
                File file = new File(dir, name);
                if (!file.exists()) {
                    copy(context, ASSET_DIR + "/" + name, file);
                }
                int dot = name.lastIndexOf('.');
                fonts.add(new FontEntity(dot > 0 ? name.substring(0, dot) : name, file.getAbsolutePath()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(Context context, String asset, File file) throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot rename " + temp);
        }
    }
}
