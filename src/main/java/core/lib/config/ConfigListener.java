package core.lib.config;

/**
 * Told on the main thread how loading a config ended.
 */
public interface ConfigListener<T> {
    void onConfigLoaded(ConfigResult<T> configResult);
}
