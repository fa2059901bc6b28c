/*
 * Describes where the font library lives: a .db file under config/ in assets and on the server,
 * cached at the app's font_lib.db database path from Context.getDatabasePath. loadFromStream
 * ignores the stream and returns an empty ConfigBean.
 */
package app.template.config;

import com.prisario.photoeditor.model.download.DownloadPaths;
import com.lb.library.AppHolder;
import core.lib.config.CacheHandler;

import java.io.InputStream;

public class FontConfigHandler extends CacheHandler<ConfigBean>
{
    @Override
    protected String getAssetPath()
    {
        return "config/font_lib.db";
    }

    @Override
    protected String getUrl()
    {
        return DownloadPaths.BASE_URL + getAssetPath();
    }

    @Override
    protected String getCachePath()
    {
        return AppHolder.getInstance().getContext().getDatabasePath("font_lib.db").getAbsolutePath();
    }

    @Override
    protected ConfigBean loadFromStream(InputStream is)
    {
        return new ConfigBean();
    }
}
