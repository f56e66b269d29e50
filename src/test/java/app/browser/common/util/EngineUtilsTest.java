/*
 * Checks EngineUtils' engine list for the application and its reading of a search query back out
 * of an address built from a template.
 */
package app.browser.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.browser.data.search.engine.SearchEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineUtilsTest {
	@Test
	public void offersTheAutomaticChoiceAndFourEngines() {
		List<Integer> ids = new ArrayList<>();
		for (SearchEngine e : EngineUtils.getEngines(RuntimeEnvironment.getApplication()))
			ids.add(e.getId());
		// Ids come in this order, starting with 0 and skipping -4.
		assertEquals(Arrays.asList(0, -1, -2, -3, -5), ids);
	}

	@Test
	public void extractsTheQueryOfASearchAddress() {
		String template = "https://www.bing.com/search?q=%s&form=x";
		// + decodes to a space and %2F%C3%A9 to /é; a different path such as /images gives null.
		assertEquals("red cars/é", EngineUtils.extractQuery("https://www.bing.com/search?q=red+cars%2F%C3%A9&form=x", template));
		assertNull(EngineUtils.extractQuery("https://www.bing.com/images?q=red&form=x", template));
	}
}
