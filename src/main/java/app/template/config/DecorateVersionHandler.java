/*
 * Reads the decorate version file into a VersionInfo for DecorateVersionPolicy. The one asset path
 * also forms its download URL and its cache path under FileDeleteUtil's root.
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

public class DecorateVersionHandler extends CacheHandler<VersionInfo>
{
    @Override
    protected String getAssetPath()
    {
        return "config/decorate_version.txt";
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
        String versionInfo = StreamUtil.readString(is).trim();
        if (LogConfig.DEBUG)
        {
            Log.e("OnlineConfigHelper", "BodyVersionCacheHandler loadFromStream :" + versionInfo);
        }
        // The trimmed body must be code&interval, so "7&86400000" gives versionCode 7 and
        // intervalTime 86400000. Without an '&', split[1] throws ArrayIndexOutOfBoundsException,
        // and a non-numeric code throws NumberFormatException.
        String[] split = versionInfo.split("&");
        VersionInfo info = new VersionInfo();
        info.setVersionCode(Integer.parseInt(split[0]));
        info.setIntervalTime(TextUtils2.parseLong(split[1], 1000));
        return info;
    }
}
