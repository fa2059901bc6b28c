/*
 * Walks the pull-parser events and builds a cue for each "text" element that has start and dur
 * attributes, matched case-insensitively. The end time is start plus dur. Cues are linked in
 * document order through setLeft and setRight, and the last cue is returned, or null if there are
 * none.
 */
package com.prisario.gallery.module.video.subtitle.format;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser extends XmlSubtitleParser {
    @Override
    protected SubtitleCue parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        SubtitleCue preCue = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && "text".equals(parser.getName())) {
                long startTime = -1L;
                long duration = -1L;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    if ("start".equalsIgnoreCase(parser.getAttributeName(i))) {
                        startTime = parseSecondsToMillis(parser.getAttributeValue(i));
                    } else if ("dur".equalsIgnoreCase(parser.getAttributeName(i))) {
                        duration = parseSecondsToMillis(parser.getAttributeValue(i));
                    }
                }

                // Without both attributes only the start tag is passed over, so the loop goes on
                // through that element's content and finds no cue in it.
                if (startTime == -1 || duration == -1) {
                    // skip this element and move on
                    eventType = parser.next();
                    continue;
                }
                // nextText reads the element's text and leaves the parser on its end tag, which
                // the next() at the bottom of the loop then steps past.
                String text = parser.nextText();
                if (text == null) {
                    eventType = parser.next();
                    continue;
                }
                SubtitleCue cue = new SubtitleCue();
                cue.setStartTime(startTime);
                // For example, start 12.5 s and dur 3 s, both converted to milliseconds, give
                // 12500 to 15500.
                cue.setEndTime(startTime + duration);
                cue.setText(text.trim());

                if (preCue != null) {
                    preCue.setRight(cue);
                    cue.setLeft(preCue);
                }
                preCue = cue;
            }
            eventType = parser.next();
        }

        return preCue;
    }
}
