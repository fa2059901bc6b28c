/*
 * Gathers the parts of a ConfigOption through chained setters that each return the builder, then
 * build hands them to ConfigOption's package-private constructor. Setters may come in any order or
 * repeat, the last value winning; a part never set stays null, and ConfigManager checks only the
 * listener for null.
 */
package core.lib.config.option;

import core.lib.config.CacheHandler;
import core.lib.config.ConfigListener;
import core.lib.config.UpdatePolicy;

public class ConfigOptionBuilder<T, V> {

    private String name;
    private CacheHandler<T> contentHandler;
    private CacheHandler<V> versionHandler;
    private UpdatePolicy<V> updatePolicy;
    private ConfigListener<T> listener;

    /**
     * The config's name, used in logs.
     */
    public ConfigOptionBuilder<T, V> setName(String name) {
        this.name = name;
        return this;
    }

    public ConfigOptionBuilder<T, V> setContentHandler(CacheHandler<T> contentHandler) {
        this.contentHandler = contentHandler;
        return this;
    }

    public ConfigOptionBuilder<T, V> setVersionHandler(CacheHandler<V> versionHandler) {
        this.versionHandler = versionHandler;
        return this;
    }

    public ConfigOptionBuilder<T, V> setUpdatePolicy(UpdatePolicy<V> updatePolicy) {
        this.updatePolicy = updatePolicy;
        return this;
    }

    public ConfigOptionBuilder<T, V> setListener(ConfigListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public ConfigOption<T, V> build() {
        // Each call makes a new option from the values set so far.
        return new ConfigOption<>(name, contentHandler, versionHandler, updatePolicy, listener);
    }
}
