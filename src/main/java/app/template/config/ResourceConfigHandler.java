/*
 * Supplies the resource JSON's asset path plus the download URL and cache path from ConfigLoader.
 * loadFromStream returns an empty ConfigBean without reading, and loadResourceConfig parses the
 * cached JSON instead.
 */
package app.template.config;

import core.lib.config.CacheHandler;

import java.io.InputStream;

public class ResourceConfigHandler extends CacheHandler<ConfigBean>
{
    @Override
    protected String getAssetPath()
    {
        return "config/resource.json";
    }

    @Override
    protected String getUrl()
    {
        return ConfigLoader.RESOURCE_DOWNLOAD_PATH;
    }

    @Override
    protected String getCachePath()
    {

        return ConfigLoader.RESOURCE_CACHE_PATH;
    }

    @Override
    protected ConfigBean loadFromStream(InputStream is)
    {
        return new ConfigBean();
    }
}
