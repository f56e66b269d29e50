/*
 * Checks that FileNames.guess takes the name from the URL path without its query, or from a quoted
 * Content-Disposition filename, and that MimeTypes.fromExtension accepts an upper-case extension
 * and returns the fallback for unknown ones.
 */
package lib.download.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileNamesTest {
	@Test
	public void namesAndTypes() {
		assertEquals("report.pdf", FileNames.guess("https://h/d/report.pdf?x=1", null, null));
		assertEquals("a b.zip", FileNames.guess("https://h/get", "attachment; filename=\"a b.zip\"", null));
		assertEquals("application/pdf", MimeTypes.fromExtension("PDF", "x"));
		assertEquals("x", MimeTypes.fromExtension("nope", "x"));
	}
}
