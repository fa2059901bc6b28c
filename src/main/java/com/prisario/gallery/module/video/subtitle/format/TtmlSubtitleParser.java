/*
 * Builds cues from every <p> element in document order, timing each from its begin attribute and
 * either its end attribute or, when end is absent, begin plus dur.
 */
package com.prisario.gallery.module.video.subtitle.format;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TtmlSubtitleParser extends DomSubtitleParser {

    @Override
    protected SubtitleCue parseDocument(Document document) {
        NodeList pNodeList = document.getElementsByTagName("p");
        SubtitleCue subtitleCue = null;
        for (int i = 0; i < pNodeList.getLength(); i++) {
            Node p = pNodeList.item(i);
            NamedNodeMap attributes = p.getAttributes();
            Node startNode = attributes.getNamedItem("begin");
            long start = -1;
            if (startNode != null) {
                // Times must be in h:m:s.fraction form. Other forms give -1, and the paragraph is
                // skipped.
                start = parseTimeHms(startNode.getNodeValue());
            }
            Node endNode = attributes.getNamedItem("end");
            long end = -1;
            if (endNode != null) {
                end = parseTimeHms(endNode.getTextContent());
            } else {
                Node durationNode = attributes.getNamedItem("dur");
                long duration = durationNode != null ? parseTimeHms(durationNode.getTextContent()) : -1;
                // E.g. begin "0:00:01.00" and dur "0:00:02.00" give an end of 1000 + 2000 = 3000
                // ms.
                if (duration != -1) end = start + duration;
            }
            if (start == -1 || end == -1) {
                continue;
            }
            // getTextContent joins the text of all descendants, so a <br/> adds no separator
            // between the words on either side.
            String text = p.getTextContent();
            if (text != null) {
                SubtitleCue newCue = new SubtitleCue();
                newCue.setStartTime(start);
                newCue.setEndTime(end);
                newCue.setText(text.trim());
                if (subtitleCue != null) {
                    subtitleCue.setRight(newCue);
                    newCue.setLeft(subtitleCue);
                }
                subtitleCue = newCue;
            }
        }
        // Returns the last cue of the chain, or null when no paragraph had usable times.
        return subtitleCue;
    }

}
