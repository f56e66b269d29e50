package app.browser.data.suggest.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.browser.data.suggest.Suggestion;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteSourceTest {
	/** Starts the stub server as the source under the key; the automatic choice gets a dead address. */
	public static Process startStub(String key) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SuggestServer.java",
				String.valueOf(port)).inheritIO().start();
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					stub.destroy();
					throw e;
				}
			}
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("search", Context.MODE_PRIVATE).edit()
				.putString("suggest_global", "http://127.0.0.1:1/?q=%s").putString(key, "http://127.0.0.1:" + port + "/ac?q=%s").commit();
		return stub;
	}

	@Test
	public void readsTheStubServersSuggestions() throws Exception {
		Process stub = startStub("suggest_extra");
		try {
			List<Suggestion> ls = new ExtraRemoteSource().query("ex");
			assertEquals(3, ls.size());
			assertEquals("example.com", ls.get(1).getUrl());
			assertEquals(Suggestion.LINK, ls.get(1).getType());
			assertEquals(Suggestion.SEARCH, ls.get(2).getType());
		} finally {
			stub.destroy();
		}
	}
}
