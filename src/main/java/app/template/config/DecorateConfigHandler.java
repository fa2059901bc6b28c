/*
 * Gives the config framework the decorate JSON's asset path, download URL and cache path.
 * loadFromStream ignores the stream and returns an empty ConfigBean, and
 * ConfigLoader.loadDecorateConfig parses the JSON from that same cache path.
 */
package app.template.config;

import core.lib.config.CacheHandler;

import java.io.InputStream;

public class DecorateConfigHandler extends CacheHandler<ConfigBean>
{
    @Override
    protected String getAssetPath()
    {
        return "config/decorate.json";
    }

    @Override
    protected String getUrl()
    {
        return ConfigLoader.DECORATE_DOWNLOAD_PATH;
    }

    @Override
    protected String getCachePath()
    {

        return ConfigLoader.DECORATE_CACHE_PATH;
    }

    @Override
    protected ConfigBean loadFromStream(InputStream is)
    {
        return new ConfigBean();
    }
}
