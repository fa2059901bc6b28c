/*
 * Maps a key to a string; requests and the engine's cache-count calls carry one.
 */
package download;

public interface UrlResolver {
    String resolve(String key);
}
