/*
 * Drives the line-based formats. parse hands each non-blank line to the subclass's parseBlock,
 * which may read further lines from the same reader, then links each returned chain onto the tail
 * of the previous one. The final tail is wrapped in a SubtitleTrack.
 */
package com.prisario.gallery.module.video.subtitle.format;

import android.util.Log;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;
import com.lb.library.IoUtil;
import com.lb.library.LogConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class TextSubtitleParser extends BaseSubtitleParser {

    @Override
    public SubtitleTrack parse(String filePath, String charset) {
        BufferedReader bufferedReader = null;
        SubtitleCue subtitleCue = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                // parseBlock may consume lines past startLine, so the next readLine continues
                // after its block.
                SubtitleCue block = parseBlock(bufferedReader, line);
                if (block == null) {
                    continue;
                }
                // A block may itself be a chain of several cues. Its first node joins the previous
                // tail, and a previous end time of 0 takes that node's start.
                SubtitleCue firstNode = block.firstNode();
                if (subtitleCue != null) {
                    subtitleCue.setRight(firstNode);
                    if (subtitleCue.getEndTime() == 0) {
                        subtitleCue.setEndTime(firstNode.getStartTime());
                    }
                    firstNode.setLeft(subtitleCue);
                }
                subtitleCue = block.lastNode();
            }
        } catch (Exception exception) {
            LogConfig.d("BaseTextSubtitleParser", exception);
        } finally {
            IoUtil.close(bufferedReader);
        }
        if (subtitleCue == null || subtitleCue.isLeaf()) {
            if (LogConfig.DEBUG)
                Log.e("BaseTextSubtitleParser", "subtitle parse error :" + filePath);
            return null;
        } else {
            if (LogConfig.DEBUG)
                Log.e("BaseTextSubtitleParser", subtitleCue.toString());
            return new SubtitleTrack(filePath, subtitleCue);
        }
    }

    protected abstract SubtitleCue parseBlock(BufferedReader bufferedReader, String startLine) throws IOException;

    /**
     * Reads until a blank line or end of file. startLine is checked first, so a blank startLine
     * reads nothing.
     */
    protected void skipBlock(BufferedReader bufferedReader, String startLine) throws IOException {
        String line = startLine;
        while (line != null) {
            if (line.trim().isEmpty()) {
                break;
            }
            line = bufferedReader.readLine();
        }
    }

}
