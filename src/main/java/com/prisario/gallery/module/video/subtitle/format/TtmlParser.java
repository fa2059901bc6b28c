/*
 * Builds cues from every "p" element of a parsed XML document, timed by its begin attribute and
 * either an end or a dur attribute. Each cue is linked to the one before it through setLeft and
 * setRight, in document order, and the method returns the last cue, or null if none was built.
 */
package com.prisario.gallery.module.video.subtitle.format;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TtmlParser extends DomSubtitleParser {
    @Override
    protected SubtitleCue parseDocument(Document document) {
        SubtitleCue preCue = null;
        NodeList pNodeList = document.getElementsByTagName("p");
        for (int i = 0; i < pNodeList.getLength(); i++) {
            Node pNode = pNodeList.item(i);
            NamedNodeMap attrs = pNode.getAttributes();
            long startTime = -1L, endTime = -1;
            Node beginNode = attrs.getNamedItem("begin");
            if (beginNode != null) {
                startTime = parseSecondsToMillis(beginNode.getNodeValue());
            }

            Node endNode = attrs.getNamedItem("end");
            if (endNode != null) {
                endTime = parseSecondsToMillis(endNode.getTextContent());
            } else {
                Node durNode = attrs.getNamedItem("dur");
                if (durNode != null) {
                    long duration = parseSecondsToMillis(durNode.getTextContent());
                    if (duration != -1) {
                        endTime = startTime + duration;
                    }
                }
            }

            // Paragraphs without a usable start, end or duration are skipped. This also covers a
            // dur with no begin, where startTime stays -1.
            if (startTime == -1 || endTime == -1) {
                continue;
            }
            // The text content joins the text of all nested nodes, and only its outer whitespace
            // is trimmed.
            String text = pNode.getTextContent();
            if (text == null) {
                continue;
            }

            SubtitleCue cue = new SubtitleCue();
            cue.setStartTime(startTime);
            cue.setEndTime(endTime);
            cue.setText(text.trim());
            if (preCue != null) {
                preCue.setRight(cue);
                cue.setLeft(preCue);
            }
            preCue = cue;
        }
        return preCue;
    }
}
