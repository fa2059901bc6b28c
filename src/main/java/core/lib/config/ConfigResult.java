package core.lib.config;

/**
 * How loading a config ended: the result (1 loaded, 0 failed), where the data came from (0 the
 * bundled asset, 1 the cache file, 2 the server, which replaced the cache), the data, and the
 * error met on the way, if any.
 */
public class ConfigResult<T> {

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_LOADED = 1;

    public static final int FROM_ASSET = 0;
    public static final int FROM_CACHE = 1;
    public static final int FROM_SERVER = 2;

    private int result;
    private int from;
    private T data;
    private Exception configException;

    public int getResult() {
        return result;
    }

    public int getFrom() {
        return from;
    }

    public T getData() {
        return data;
    }

    public Exception getConfigException() {
        return configException;
    }

    void setData(T data, int from) {
        this.data = data;
        this.from = from;
    }

    void setResult(int result) {
        this.result = result;
    }

    void setConfigException(Exception configException) {
        this.configException = configException;
    }
}
