/*
 * Checks that UpdateChecker.parse reads the version code, name and link from an update XML stream,
 * and that isNewer accepts only a strictly higher code once init has set the running code to 532.
 * It also checks that a file without a version code parses to null and that null is not newer.
 */
package app.module.update.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The update file's version code against the running version 532.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Wraps the XML text as a UTF-8 byte stream, which is the input form parse takes.
     */
    private static UpdateChecker.UpdateInfo parse(String xml) throws Exception {
        return UpdateChecker.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The name's last part is the code's last digit, so 533 gives 5.3.3, as the test expects.
     */
    private static String file(int versionCode) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <versionCode>" + versionCode
                + "</versionCode>\n  <versionName>5.3." + versionCode % 10 + "</versionName>\n"
                + "  <url>https://example.invalid/app</url>\n  <message>Fixes</message>\n</update>";
    }

    @Test
    public void onlyAHigherVersionCodeIsNewer() throws Exception {
        UpdateChecker checker = UpdateChecker.getInstance();
        checker.init(RuntimeEnvironment.getApplication(), 532, "");
        UpdateChecker.UpdateInfo newer = parse(file(533));
        assertEquals(533, newer.versionCode);
        assertEquals("5.3.3", newer.versionName);
        assertEquals("https://example.invalid/app", newer.url);
        assertTrue(checker.isNewer(newer));
        // Equal and lower codes both fail, so the comparison is strict.
        assertFalse(checker.isNewer(parse(file(532))));
        assertFalse(checker.isNewer(parse(file(531))));
        // A file without a version code offers nothing.
        assertNull(parse("<update><versionName>9.9</versionName></update>"));
        assertFalse(checker.isNewer(null));
    }
}
