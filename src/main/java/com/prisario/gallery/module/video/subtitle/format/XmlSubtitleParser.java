/*
 * Opens the file with Android's XmlPullParser, using the caller's charset as the input encoding,
 * and leaves reading the events to a subclass's parseXml. The cue it returns is wrapped in a
 * SubtitleTrack.
 */
package com.prisario.gallery.module.video.subtitle.format;

import android.util.Log;
import android.util.Xml;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;
import com.lb.library.IoUtil;
import com.lb.library.LogConfig;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlSubtitleParser extends BaseSubtitleParser {

    @Override
    public SubtitleTrack parse(String filePath, String charset) {
        FileInputStream inputStream = null;
        SubtitleCue subtitleCue = null;
        try {
            inputStream = new FileInputStream(filePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, charset);
            subtitleCue = parseXml(parser);
        } catch (Exception exception) {
            LogConfig.d("BaseXmlSubtitleParser", exception);
        } finally {
            IoUtil.close(inputStream);
        }
        if (subtitleCue == null || subtitleCue.isLeaf()) {
            if (LogConfig.DEBUG)
                Log.e("BaseXmlSubtitleParser", "subtitle parse error :" + filePath);
            return null;
        } else {
            if (LogConfig.DEBUG)
                Log.e("BaseXmlSubtitleParser", subtitleCue.toString());
            return new SubtitleTrack(filePath, subtitleCue);
        }
    }

    /**
     * Receives the parser positioned at the start of the document. IOException and
     * XmlPullParserException thrown here are caught in parse.
     */
    protected abstract SubtitleCue parseXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException;

}
