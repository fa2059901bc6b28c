/*
 * Unit-tests ZipUtil on zips built in a temporary folder. unzip unpacks into a folder and reports
 * success, and isUnzipped tells whether a zip's contents are unpacked there. For a truncated
 * archive, a non-zip file or a missing file, both must return false and leave no folder.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.photoeditor.utils.ZipUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each entry's content is its own name, so an unpacked file can be checked by reading it back.
     * The "parts/frame.png" entry also checks that nested folders are created.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unzipsAndReportsDone() throws Exception {
        File zip = zip("heart.zip", "preview", "parts/frame.png");
        String dir = new File(folder.getRoot(), "frames/heart").getPath();
        assertTrue(ZipUtil.unzip(zip.getPath(), dir));
        assertEquals("parts/frame.png", new String(Files.readAllBytes(new File(dir, "parts/frame.png").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "preview").isFile());
        assertTrue(ZipUtil.isUnzipped(zip.getPath(), dir));

        // Not yet unpacked: the check unpacks it.
        String other = new File(folder.getRoot(), "frames/other").getPath();
        // isUnzipped returns true for a folder never unpacked into, because it unpacks the zip
        // there first.
        assertTrue(ZipUtil.isUnzipped(zip.getPath(), other));
        assertTrue(new File(other, "preview").isFile());
    }

    @Test
    public void brokenOrMissingZipIsNotDone() throws Exception {
        // A download cut short, and an error page saved instead of the zip.
        byte[] whole = Files.readAllBytes(zip("whole.zip", "preview", "frame.png").toPath());
        File cut = folder.newFile("cut.zip");
        // Keeps half of a valid archive's bytes, as a cut-short download would leave.
        Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
        File page = folder.newFile("page.zip");
        Files.write(page.toPath(), "<html>Not found</html>".getBytes(StandardCharsets.UTF_8));
        String dir = new File(folder.getRoot(), "frames/broken").getPath();
        for (File broken : new File[]{cut, page}) {
            assertFalse(ZipUtil.unzip(broken.getPath(), dir));
            assertFalse(ZipUtil.isUnzipped(broken.getPath(), dir));
            // A failed unpack must not leave the target folder behind.
            assertFalse(new File(dir).exists());
        }
        // A zip that does not exist is reported as not unpacked.
        assertFalse(ZipUtil.isUnzipped(new File(folder.getRoot(), "missing.zip").getPath(), dir));
    }
}
