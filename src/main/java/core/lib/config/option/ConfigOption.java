/*
 * Carries, fixed once built, the parts one load needs: a label for debug logs, the content and
 * version handlers, the policy that decides when to ask the server, and an optional listener;
 * instances come from ConfigOptionBuilder.build.
 */
package core.lib.config.option;

import core.lib.config.CacheHandler;
import core.lib.config.ConfigListener;
import core.lib.config.UpdatePolicy;

/**
 * What ConfigManager needs to load one config. T is the content, V the version file's content.
 */
public class ConfigOption<T, V> {

    private final String name;
    /**
     * Its cache path also names the lock ConfigManager.load takes, so loads sharing that path run
     * in turn.
     */
    private final CacheHandler<T> contentHandler;
    private final CacheHandler<V> versionHandler;
    private final UpdatePolicy<V> updatePolicy;
    /**
     * May be null; then no result is posted.
     */
    private final ConfigListener<T> listener;

    ConfigOption(String name, CacheHandler<T> contentHandler, CacheHandler<V> versionHandler, UpdatePolicy<V> updatePolicy, ConfigListener<T> listener) {
        this.name = name;
        this.contentHandler = contentHandler;
        this.versionHandler = versionHandler;
        this.updatePolicy = updatePolicy;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public CacheHandler<T> getContentHandler() {
        return contentHandler;
    }

    public CacheHandler<V> getVersionHandler() {
        return versionHandler;
    }

    public UpdatePolicy<V> getUpdatePolicy() {
        return updatePolicy;
    }

    public ConfigListener<T> getListener() {
        return listener;
    }
}
