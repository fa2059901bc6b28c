/*
 * Loads the whole file into a DOM document with the platform XML parser and passes it to a
 * subclass's parseDocument, which builds the cue chain. The returned cue is wrapped in a
 * SubtitleTrack.
 */
package com.prisario.gallery.module.video.subtitle.format;

import android.util.Log;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;
import com.lb.library.IoUtil;
import com.lb.library.LogConfig;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public abstract class DomSubtitleParser extends BaseSubtitleParser {

    @Override
    public SubtitleTrack parse(String filePath, String charset) {
        FileInputStream inputStream = null;
        SubtitleCue subtitleCue = null;
        try {
            inputStream = new FileInputStream(filePath);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource inputSource = new InputSource(inputStream);
            // The caller's charset is set as the input encoding on the InputSource instead of
            // decoding the stream here.
            inputSource.setEncoding(charset);
            Document document = builder.parse(inputSource);
            subtitleCue = parseDocument(document);
        } catch (Exception exception) {
            LogConfig.d("BaseDomSubtitleParser", exception);
        } finally {
            IoUtil.close(inputStream);
        }
        if (subtitleCue == null || subtitleCue.isLeaf()) {
            if (LogConfig.DEBUG)
                Log.e("BaseDomSubtitleParser", "subtitle parse error :" + filePath);
            return null;
        } else {
            if (LogConfig.DEBUG)
                Log.e("BaseDomSubtitleParser", subtitleCue.toString());
            return new SubtitleTrack(filePath, subtitleCue);
        }
    }

    /**
     * The cue returned here goes straight into SubtitleTrack. TtmlSubtitleParser returns the last
     * cue of its chain.
     */
    protected abstract SubtitleCue parseDocument(Document document);

}
