/*
 * Writes small SRT, ASS, VTT, SAMI and TTML texts to temporary files, parses each with its parser,
 * and checks the track by looking up the cue that covers a time in milliseconds. A null from
 * findCue means no cue covers that time, and a null track means the parser rejected the whole
 * file.
 */
package com.prisario.gallery.module.video.subtitle.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prisario.gallery.module.video.subtitle.entity.SubtitleCue;
import com.prisario.gallery.module.video.subtitle.entity.SubtitleTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SubtitleParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The file is written as UTF-8 and parsed with UTF-8 named as its charset.
     */
    private SubtitleTrack parse(BaseSubtitleParser parser, String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return parser.parse(file.getPath(), "UTF-8");
    }

    private static void assertCue(SubtitleTrack track, long time, long start, long end, String text) {
        SubtitleCue cue = track.findCue(time);
        assertEquals(start, cue.getStartTime());
        assertEquals(end, cue.getEndTime());
        assertEquals(text, cue.getText());
    }

    @Test
    public void loadsSrtAndAssCues() throws Exception {
        SubtitleTrack srt = parse(new SrtParser(), "movie.srt",
                "1\n00:00:01,000 --> 00:00:04,500\nHello\n\n2\n01:02:03,004 --> 01:02:05,000\nBye\n");
        assertCue(srt, 2000, 1000, 4500, "Hello");
        // 01:02:03,004 is 3 600 000 + 120 000 + 3 000 + 4 = 3 723 004 ms, and 3 723 500 falls
        // inside that cue.
        assertCue(srt, 3723500, 3723004, 3725000, "Bye");
        // 5000 ms lies after Hello ends at 4500 and before Bye starts, so no cue covers it.
        assertNull(srt.findCue(5000));

        SubtitleTrack ass = parse(new AssSubtitleParser(), "movie.ass",
                "[Script Info]\nTitle: t\n\n[Events]\nFormat: Layer, Start, End, Style, Text\n"
                        + "Dialogue: 0,0:00:01.50,0:00:03.00,Default,{\\b1}Hi\\Nthere\n"
                        + "Dialogue: 0,0:00:04.00,0:00:06.25,Default,Yes, sir\n");
        // ASS times are in hundredths, so 0:00:01.50 is 1500 ms and 0:00:06.25 is 6250 ms; the
        // {\b1} tag is dropped and \N becomes a line break.
        assertCue(ass, 2000, 1500, 3000, "Hi\nthere");
        // Text is the last Format field, so the comma in its text stays in the cue instead of
        // splitting it.
        assertCue(ass, 5000, 4000, 6250, "Yes, sir");
    }

    @Test
    public void textCuesJoinLinesStripTagsAndSkipBrokenBlocks() throws Exception {
        SubtitleTrack srt = parse(new SrtParser(), "a.srt",
                "x\n00:00:00,000 --> 00:00:01,000\nno index\n\n"
                        + "1\n00:00:01,000 --> 00:00:02\nshort timing\n\n"
                        + "2\n00:00:02,000 --> 00:00:03,000\n<i>first</i>\nsecond\n\n"
                        + "3\n00:00:04,000 --> 00:00:05,000\nthird\n");
        // The block with a non-numeric index is dropped, as the null at 500 ms shows, while the
        // valid blocks after it still load.
        assertCue(srt, 4500, 4000, 5000, "third");
        // The italics tags are stripped and the two text lines are joined with a line break.
        assertCue(srt, 2500, 2000, 3000, "first\nsecond");
        assertNull(srt.findCue(500));

        SubtitleTrack vtt = parse(new VttParser(), "a.vtt",
                "WEBVTT\n\n00:00:01.000 --> 00:00:02.000 align:start\nskipped\n\n"
                        + "00:00:03.000 --> 00:00:04.000\none\n\n00:00:05.000 --> 00:00:06.000\ntwo\n");
        assertCue(vtt, 3500, 3000, 4000, "one");
        // The cue with settings after its timing is not loaded, so 1500 ms finds nothing.
        assertNull(vtt.findCue(1500));
    }

    @Test
    public void seekingBackPastTwoCuesFindsTheCoveringCue() throws Exception {
        SubtitleTrack srt = parse(new SrtParser(), "seek.srt", "1\n00:00:01,000 --> 00:00:02,000\none\n\n"
                + "2\n00:00:03,000 --> 00:00:04,000\ntwo\n\n3\n00:00:05,000 --> 00:00:06,000\nthree\n");
        assertCue(srt, 5500, 5000, 6000, "three");
        // After the lookup at 5500 ms, this one must go back past cue two to find cue one.
        assertCue(srt, 1500, 1000, 2000, "one");
        // 2990 ms is 10 ms before cue two starts at 3000 ms.
        assertEquals(10, srt.getGapUntilNext(2990));
    }

    @Test
    public void samiSyncTagsWithAClassAttributeAreRead() throws Exception {
        SubtitleTrack sami = parse(new SamiSubtitleParser(), "a.smi", "<SAMI><BODY>\n"
                + "<SYNC Start=1000 Class=KRCC><P>one\n<SYNC Start=2000 Class=KRCC><P>two\n"
                + "<SYNC Start=3000 Class=KRCC><P>three\n</BODY></SAMI>\n");
        // Each SYNC cue ends where the next starts, so two spans 2000 to 3000 ms.
        assertCue(sami, 2500, 2000, 3000, "two");
    }

    @Test
    public void aFileWithOneCueOrNoFormatLineGivesNoTrack() throws Exception {
        // A lone cue gives no track, an ASS file with dialogues but no Format line gives none, and
        // a missing file gives null rather than an exception.
        assertNull(parse(new SrtParser(), "one.srt", "1\n00:00:01,000 --> 00:00:02,000\nonly\n"));
        assertNull(parse(new AssSubtitleParser(), "b.ass",
                "[Events]\nDialogue: 0,0:00:01.00,0:00:02.00,Default,a\nDialogue: 0,0:00:03.00,0:00:04.00,Default,b\n"));
        assertNull(new SrtParser().parse(new File(folder.getRoot(), "missing.srt").getPath(), "UTF-8"));
    }

    @Test
    public void xmlCuesTakeSecondsAndDurations() throws Exception {
        SubtitleTrack ttml = parse(new TtmlParser(), "a.ttml",
                "<tt><body><div><p begin=\"1.5s\" end=\"2s\">one <span>span</span></p>"
                        + "<p begin=\"3\" dur=\"0.5s\">two</p><p>no time</p></div></body></tt>");
        // A bare 3 is read as seconds, and dur 0.5s is added to begin, ending at 3500 ms.
        assertCue(ttml, 3200, 3000, 3500, "two");
        // 1.5s and 2s give 1500 to 2000 ms, and the span's text is joined to its parent's with a
        // space.
        assertCue(ttml, 1600, 1500, 2000, "one span");
    }
}
