/*
 * Runs ExtraRemoteSource against a stub server process and checks the parsed suggestions' count,
 * address and types.
 */
package app.browser.data.suggest.remote;

import static org.junit.Assert.assertEquals;

import app.TestSupport;
import app.browser.data.suggest.Suggestion;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSourceTest {
	@Test
	public void readsTheStubServersSuggestions() throws Exception {
		Process stub = TestSupport.startStub("suggest_extra");
		try {
			List<Suggestion> ls = new ExtraRemoteSource().query("ex");
			assertEquals(3, ls.size());
			assertEquals("example.com", ls.get(1).getUrl());
			assertEquals(Suggestion.LINK, ls.get(1).getType());
			assertEquals(Suggestion.SEARCH, ls.get(2).getType());
		} finally {
			// Destroying the stub in finally stops the process even when an assertion fails.
			stub.destroy();
		}
	}
}
