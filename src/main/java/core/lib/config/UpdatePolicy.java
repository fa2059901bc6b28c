package core.lib.config;

/**
 * When to ask the server again and whether its version is newer. T is the version file's content.
 */
public interface UpdatePolicy<T> {

    /**
     * Called with the time of the request once the server has answered.
     */
    void onUpdated(long time);

    /**
     * Below zero when the server's version is newer than the local one.
     */
    int compareVersion(T content, T serverContent);

    /**
     * Whether it is time to ask the server, given the last version known from it.
     */
    boolean isExpired(T serverContent);
}
