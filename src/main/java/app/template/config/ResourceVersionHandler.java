/*
 * Parses the resource version file into a VersionInfo for ResourceVersionPolicy. Its asset path
 * also forms the download URL and the cache path.
 */
package app.template.config;

import android.util.Log;

import com.prisario.photoeditor.model.download.DownloadPaths;
import com.lb.library.FileDeleteUtil;
import com.lb.library.LogConfig;
import com.lb.library.StreamUtil;
import com.lb.library.TextUtils2;
import core.lib.config.CacheHandler;

import java.io.InputStream;

public class ResourceVersionHandler extends CacheHandler<VersionInfo>
{

    @Override
    protected String getAssetPath()
    {
        return "config/resource_version.txt";
    }

    @Override
    protected String getUrl()
    {
        return DownloadPaths.BASE_URL + getAssetPath();
    }

    @Override
    protected String getCachePath()
    {
        return FileDeleteUtil.getRootPath() + getAssetPath();
    }

    @Override
    protected VersionInfo loadFromStream(InputStream is)
    {
        String fontInfo = StreamUtil.readString(is).trim();
        if (LogConfig.DEBUG)
        {
            Log.e("OnlineConfigHelper", "FontVersionCacheHandler loadFromStream :" + fontInfo);
        }
        // "2&600000" yields versionCode 2 and intervalTime 600000. A missing '&' throws
        // ArrayIndexOutOfBoundsException, and a non-numeric code throws NumberFormatException.
        String[] split = fontInfo.split("&");
        VersionInfo info = new VersionInfo();
        info.setVersionCode(Integer.parseInt(split[0]));
        info.setIntervalTime(TextUtils2.parseLong(split[1], 1000));
        return info;
    }
}
