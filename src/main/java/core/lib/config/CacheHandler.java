package core.lib.config;

import java.io.InputStream;

/**
 * One file of an online config: its bundled copy in the assets, its address on the server, the
 * file the last copy from the server is kept in, and how to read it.
 */
public abstract class CacheHandler<T> {

    protected abstract String getAssetPath();

    protected abstract String getUrl();

    protected abstract String getCachePath();

    protected abstract T loadFromStream(InputStream is);
}
