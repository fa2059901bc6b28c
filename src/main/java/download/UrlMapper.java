/*
 * Rewrites a URL just before BasicDownloadTask opens a connection to it.
 */
package download;

public interface UrlMapper {
    String map(String url);
}
