/*
 * Callback contract: one method receives the results found for a subtitle request, and the other
 * receives the path where one result from that request was saved.
 */
package com.prisario.gallery.module.video.subtitle.callback;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

public interface SubtitleSearchListener {

    void onSubtitlesFound(SubtitleRequest request, ArrayList<SubtitleInfo> subtitleResults);

    void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo subtitleInfo, String saveFile);

}
