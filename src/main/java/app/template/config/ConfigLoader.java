/*
 * Reads and refreshes the remote configuration sets, each named by a cache path under
 * FileDeleteUtil's root and a download URL under DownloadPaths.BASE_URL. The load methods parse
 * JSON synchronously with Gson, trying the cached file first and falling back to the copy bundled
 * in assets. The fetch methods build a ConfigOptionBuilder from a content handler, a version
 * handler and an update policy, then hand it to ConfigManager. The handlers return the path
 * constants defined here, so the fetched file and the later load share one location, and a
 * listener turns a remote result into an update event on the EventBus.
 */
package app.template.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.lb.library.ExceptionUtil;
import com.lb.library.FileDeleteUtil;
import com.lb.library.LogConfig;
import com.lb.library.StreamUtil;
import core.lib.config.ConfigListener;
import core.lib.config.ConfigManager;
import core.lib.config.ConfigResult;
import core.lib.config.option.ConfigOptionBuilder;
import app.core.gallery.data.event.EventBus;
import app.core.editor.model.event.DecorateUpdateEvent;
import core.lib.app.template.event.FontUpdateEvent;
import app.core.editor.model.event.ResourceUpdateEvent;
import core.lib.app.template.event.TemplateUpdateEvent;

import java.io.FileInputStream;
import java.io.IOException;

public class ConfigLoader
{
    /**
     * Where loadResourceConfig looks first. ResourceConfigHandler returns this same path as its
     * cache path.
     */
    public static final String RESOURCE_CACHE_PATH = FileDeleteUtil.getRootPath() + "config/resource.json";
    /**
     * Remote URL of the same file, returned by ResourceConfigHandler.getUrl.
     */
    public static final String RESOURCE_DOWNLOAD_PATH = DownloadPaths.BASE_URL + "config/resource.json";

    /**
     * Returns null only when both the cache and the asset fail to read or parse, so callers must
     * handle null.
     */
    public static ResourceBean loadResourceConfig(Context context)
    {
        ResourceBean config = null;
        if (FileDeleteUtil.exists(RESOURCE_CACHE_PATH))
        {
            try
            {
                // An unreadable or malformed cache file is only printed, which leaves config null
                // so the asset fallback below runs.
                String configString = StreamUtil.readString(new FileInputStream(RESOURCE_CACHE_PATH));
                config = new Gson().fromJson(configString, ResourceBean.class);
            } catch (JsonSyntaxException | IOException e)
            {
                e.printStackTrace();
            }
        }
        // A cache that parses to null also falls through to the asset copy.
        if (config != null)
        {
            return config;
        }
        try
        {
            // The asset is packaged inside the app, so it serves as the base before any download
            // has been cached.
            String configString = StreamUtil.readString(context.getResources().getAssets().open("config/resource.json"));
            config = new Gson().fromJson(configString, ResourceBean.class);
        } catch (JsonSyntaxException | IOException e)
        {
            e.printStackTrace();
        }
        return config;
    }

    public static void fetchResourceConfig()
    {
        // Each fetch builds a fresh option set. The name groups a content handler, a version
        // handler that parses the version file, and a policy that compares versions and decides
        // expiry.
        ConfigOptionBuilder optionCfg = new ConfigOptionBuilder<>();
        optionCfg.setName("resource");
        optionCfg.setContentHandler(new ResourceConfigHandler());
        optionCfg.setVersionHandler(new ResourceVersionHandler());
        // ResourceVersionPolicy weighs the interval read from the version file against the request
        // time stored in PreferenceHelper.
        optionCfg.setUpdatePolicy(new ResourceVersionPolicy());
        optionCfg.setListener(new ConfigListener<ConfigBean>()
        {
            @Override
            public void onConfigLoaded(ConfigResult<ConfigBean> configResult)
            {
                // In debug builds the source, result, data and formatted exception of each
                // reported result are logged.
                if (LogConfig.DEBUG)
                {
                    Log.e("jdoe", "onConfigLoaded getFrom:" + configResult.getFrom());
                    Log.e("jdoe", "onConfigLoaded getResult:" + configResult.getResult());
                    Log.e("jdoe", "onConfigLoaded getData:" + configResult.getData());
                    Log.e("jdoe", "onConfigLoaded getConfigException:" + ExceptionUtil.format(configResult.getConfigException()));
                }
                // Only result 1 together with source 2 posts ResourceUpdateEvent. Every other
                // outcome is only logged, and only when LogConfig.DEBUG is set.
                if (configResult.getResult() == 1 && configResult.getFrom() == 2)
                {
                    EventBus.getInstance().post(new ResourceUpdateEvent());
                }
            }
        });
        // The method returns nothing, so results reach callers only through the listener above.
        ConfigManager.getInstance().load(optionCfg.build());
    }

    /**
     * Same cache-then-asset order as loadResourceConfig, here for config/template.json parsed into
     * TemplateBean.
     */
    public static TemplateBean loadTemplateConfig(Context context)
    {
        TemplateBean config = null;
        if (FileDeleteUtil.exists(TEMPLATE_CACHE_PATH))
        {
            try
            {
                String configString = StreamUtil.readString(new FileInputStream(TEMPLATE_CACHE_PATH));
                config = new Gson().fromJson(configString, TemplateBean.class);
            } catch (JsonSyntaxException | IOException e)
            {
                e.printStackTrace();
            }
        }
        if (config != null)
        {
            return config;
        }
        try
        {
            String configString = StreamUtil.readString(context.getResources().getAssets().open("config/template.json"));
            config = new Gson().fromJson(configString, TemplateBean.class);
        } catch (JsonSyntaxException | IOException e)
        {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Static constants declared after the methods are still initialized when the class loads,
     * before any method can read them.
     */
    public static final String TEMPLATE_CACHE_PATH = FileDeleteUtil.getRootPath() + "config/template.json";
    public static final String TEMPLATE_DOWNLOAD_PATH = DownloadPaths.BASE_URL + "config/template.json";

    public static void fetchTemplateConfig()
    {
        ConfigOptionBuilder optionCfg = new ConfigOptionBuilder<>();
        optionCfg.setName("template");
        optionCfg.setContentHandler(new TemplateConfigHandler());
        optionCfg.setVersionHandler(new TemplateVersionHandler());
        optionCfg.setUpdatePolicy(new TemplateVersionPolicy());
        optionCfg.setListener(new ConfigListener<ConfigBean>()
        {
            @Override
            public void onConfigLoaded(ConfigResult<ConfigBean> configResult)
            {
                if (LogConfig.DEBUG)
                {
                    Log.e("jdoe", "onConfigLoaded getFrom:" + configResult.getFrom());
                    Log.e("jdoe", "onConfigLoaded getResult:" + configResult.getResult());
                    Log.e("jdoe", "onConfigLoaded getData:" + configResult.getData());
                    Log.e("jdoe", "onConfigLoaded getConfigException:" + ExceptionUtil.format(configResult.getConfigException()));
                }
                // The same result 1, source 2 gate as the resource fetch, here posting
                // TemplateUpdateEvent.
                if (configResult.getResult() == 1 && configResult.getFrom() == 2)
                {
                    EventBus.getInstance().post(new TemplateUpdateEvent());
                }
            }
        });
        ConfigManager.getInstance().load(optionCfg.build());
    }

    public static final String DECORATE_CACHE_PATH = FileDeleteUtil.getRootPath() + "config/decorate.json";
    public static final String DECORATE_DOWNLOAD_PATH = DownloadPaths.BASE_URL + "config/decorate.json";

    /**
     * The decorate JSON is parsed as a ResourceBean, cache first and then the asset.
     */
    public static ResourceBean loadDecorateConfig(Context context)
    {
        ResourceBean config = null;
        if (FileDeleteUtil.exists(DECORATE_CACHE_PATH))
        {
            try
            {
                String configString = StreamUtil.readString(new FileInputStream(DECORATE_CACHE_PATH));
                config = new Gson().fromJson(configString, ResourceBean.class);
            } catch (JsonSyntaxException | IOException e)
            {
                e.printStackTrace();
            }
        }
        if (config != null)
        {
            return config;
        }
        try
        {
            String configString = StreamUtil.readString(context.getResources().getAssets().open("config/decorate.json"));
            config = new Gson().fromJson(configString, ResourceBean.class);
        } catch (JsonSyntaxException | IOException e)
        {
            e.printStackTrace();
        }
        return config;
    }

    public static void fetchDecorateConfig()
    {
        ConfigOptionBuilder optionCfg = new ConfigOptionBuilder<>();
        optionCfg.setName("decorate");
        optionCfg.setContentHandler(new DecorateConfigHandler());
        optionCfg.setVersionHandler(new DecorateVersionHandler());
        optionCfg.setUpdatePolicy(new DecorateVersionPolicy());
        optionCfg.setListener(new ConfigListener<ConfigBean>()
        {
            @Override
            public void onConfigLoaded(ConfigResult<ConfigBean> configResult)
            {
                if (LogConfig.DEBUG)
                {
                    Log.e("jdoe", "onConfigLoaded getFrom:" + configResult.getFrom());
                    Log.e("jdoe", "onConfigLoaded getResult:" + configResult.getResult());
                    Log.e("jdoe", "onConfigLoaded getData:" + configResult.getData());
                    Log.e("jdoe", "onConfigLoaded getConfigException:" + ExceptionUtil.format(configResult.getConfigException()));
                }
                // DecorateUpdateEvent is posted under the same result 1, source 2 condition.
                if (configResult.getResult() == 1 && configResult.getFrom() == 2)
                {
                    EventBus.getInstance().post(new DecorateUpdateEvent());
                }
            }
        });
        ConfigManager.getInstance().load(optionCfg.build());
    }

    /**
     * There is no load method for fonts here. FontConfigHandler caches its file at a database path
     * rather than under the config root.
     */
    public static void fetchFontConfig()
    {
        ConfigOptionBuilder optionCfg = new ConfigOptionBuilder<>();
        optionCfg.setName("font");
        optionCfg.setContentHandler(new FontConfigHandler());
        optionCfg.setVersionHandler(new FontVersionHandler());
        optionCfg.setUpdatePolicy(new FontVersionPolicy());
        optionCfg.setListener(new ConfigListener<ConfigBean>()
        {
            @Override
            public void onConfigLoaded(ConfigResult<ConfigBean> configResult)
            {
                if (LogConfig.DEBUG)
                {
                    Log.e("jdoe", "onConfigLoaded getFrom:" + configResult.getFrom());
                    Log.e("jdoe", "onConfigLoaded getResult:" + configResult.getResult());
                    Log.e("jdoe", "onConfigLoaded getData:" + configResult.getData());
                    Log.e("jdoe", "onConfigLoaded getConfigException:" + ExceptionUtil.format(configResult.getConfigException()));
                }
                if (configResult.getResult() == 1 && configResult.getFrom() == 2)
                {
                    // FontUpdateEvent follows the same result 1, source 2 condition.
                    EventBus.getInstance().post(new FontUpdateEvent());
                }
            }
        });
        ConfigManager.getInstance().load(optionCfg.build());
    }
}
