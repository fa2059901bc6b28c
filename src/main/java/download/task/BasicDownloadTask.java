/*
 * Downloads one URL to a file over HttpURLConnection, writing into a sibling ".tmp" file and
 * renaming it onto the save path only after the stream ends. Each pass of the loop is one attempt:
 * socket timeouts retry while tries remain, and any other exception ends with 1. Cancellation is
 * polled before connecting, after connecting and after every chunk. Progress goes to the given
 * ProgressListener.
 */
package download.task;

import android.os.SystemClock;
import android.util.Log;

import com.lb.library.CancelToken;
import com.lb.library.FileDeleteUtil;
import com.lb.library.IoUtil;
import com.lb.library.LogConfig;

import download.UrlMapper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

class BasicDownloadTask implements DownloadTask {

    /**
     * May be null, in which case the URL is requested unchanged.
     */
    private final UrlMapper urlMapper;

    public BasicDownloadTask(UrlMapper urlMapper) {
        this.urlMapper = urlMapper;
    }

    // Returns 0 on success, 1 on failure and 3 when cancelled.
    @Override
    public int execute(TaskInfo taskInfo, CancelToken cancel, ProgressListener listener) {
        String url = taskInfo.getUrl();
        String savePath = taskInfo.getSavePath();
        int downloadMode = taskInfo.getDownloadMode();
        long sleepMillis = taskInfo.getSleepMillis();
        int connectTimeout = taskInfo.getConnectTimeout();
        int readTimeout = taskInfo.getReadTimeout();
        int tryCount = taskInfo.getTryCount();
        // The finally block closes the stream, file and connection at the end of every attempt, so
        // a retry opens fresh ones and checks cancel and the existing file again.
        for (; ; ) {
            if (cancel.isCancelled()) {
                return 3;
            }
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;
            HttpURLConnection httpURLConnection = null;
            try {
                // 查看已下载文件
                File dstFile = new File(savePath);
                // Outside mode 2, a non-empty file already at the save path counts as done:
                // progress is reported once as size of size and nothing is fetched. An empty file
                // is downloaded again.
                if (downloadMode != 2) {
                    if (dstFile.exists() && dstFile.length() > 0) {
                        long size = dstFile.length();
                        listener.onProgress(url, size, size);
                        return 0;
                    }
                }

                File tmpFile = new File(savePath + ".tmp");

                String s = urlMapper == null ? url : urlMapper.map(url);
                // Only spaces are escaped; other characters go through as given.
                String url1 = s.replace(" ", "%20");
                httpURLConnection = (HttpURLConnection) new URL(url1).openConnection();


                httpURLConnection.setConnectTimeout(connectTimeout);
                httpURLConnection.setReadTimeout(readTimeout);
                // 获取打开url开始位置
                long originalSize = 0;
                // Mode 0 resumes: the temp file's current length becomes the start offset, e.g.
                // 1000 bytes already on disk sends "bytes=1000-". Other modes start from offset 0.
                if (downloadMode == 0) {
                    originalSize = tmpFile.length();
                    httpURLConnection.setRequestProperty("range", "bytes=" +
                            originalSize + "-");
                }

                httpURLConnection.connect();

                if (cancel.isCancelled()) {
                    return 3;
                }

                // 获取实体类型
                String contentType = httpURLConnection.getContentType();

                // Only an exact "text/html" type is refused with 1, before any body is read; a
                // value with parameters, such as a charset, does not match.
                if ("text/html".equals(contentType)) {
                    return 1;
                } else {
                    // Its second argument is false only in mode 0, the one mode that keeps a
                    // resume offset in the temp file.
                    FileDeleteUtil.delete(tmpFile.getAbsolutePath(), downloadMode != 0);
                    inputStream = httpURLConnection.getInputStream();
                }

                // 总文件的size
                long totalSize = httpURLConnection.getContentLength();
                // The server's length covers only the requested range, so the resume offset is
                // added back: 1000 on disk plus 4000 sent gives 5000. An unknown length is -1,
                // which gives originalSize - 1.
                totalSize = originalSize + totalSize;


                if (LogConfig.DEBUG) {
                    // The response code is read only for the debug log.
                    int responseCode = httpURLConnection.getResponseCode();
                    Log.e("BasicDownloadTask", "httpUrl:" + url + " responseCode:" + responseCode
                            + " contentType:" + contentType + " originalSize:" + originalSize
                            + " totalSize:" + totalSize);
                }

                randomAccessFile = new RandomAccessFile(tmpFile, "rw");
                // In mode 0, writing continues after the bytes already on disk; otherwise
                // originalSize is 0 and writing starts at the beginning.
                randomAccessFile.seek(originalSize);

                // The first report carries the absolute offset; later reports in the loop carry
                // only the byte count of each chunk, so a listener has to add them up.
                listener.onProgress(url, originalSize, totalSize);

                byte[] buffer = new byte[8 * 1024];
                int len;

                while ((len = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    // A chunk is written before the cancel check, so the temp file keeps that
                    // chunk while the listener never hears of it.
                    if (cancel.isCancelled()) {
                        break;
                    }
                    listener.onProgress(url, len, totalSize);
                    // Pauses after every chunk of up to 8 KB, which throttles the transfer rate.
                    if (sleepMillis > 0) {
                        SystemClock.sleep(sleepMillis);
                    }
                }
                if (cancel.isCancelled()) {
                    // The temp file stays in place on cancel, so a later mode-0 run can resume
                    // from it.
                    return 3;
                }
                // The old destination is removed first so the rename can take its place; if the
                // rename still fails, the loop breaks and 1 is returned.
                FileDeleteUtil.delete(savePath, true);
                if (tmpFile.renameTo(dstFile)) {
                    return 0;
                }
            } catch (SocketTimeoutException e) {
                // With a try count of 2, the first two timeouts leave 1 and then 0 and retry, and
                // the third gives -1 and ends with 1, so three attempts in all.
                tryCount -= 1;
                LogConfig.d("DownloadTask", e);
                // retry while attempts were left before this one
                if (tryCount >= 0) {
                    continue;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                // Any other failure is logged and not retried: the break below ends the loop and 1
                // is returned.
                if (LogConfig.DEBUG) {
                    Log.e("DownloadTask", "download :" + e.getMessage());
                }
                LogConfig.d("DownloadTask", e);
            } finally {
                IoUtil.close(inputStream);
                IoUtil.close(randomAccessFile);
                IoUtil.disconnect(httpURLConnection);
            }
            break;
        }

        return 1;
    }
}
