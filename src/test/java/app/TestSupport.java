package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.browser.MainActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's activity, opens screens in its container as the app does, and waits for
 * background work.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the app, its automatic remote suggestions pointed at a closed local port. */
	public static MainActivity start() {
		RuntimeEnvironment.getApplication().getSharedPreferences("search", Context.MODE_PRIVATE).edit()
				.putString("suggest_global", "http://127.0.0.1:1/?q=%s").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the suggestion stub server and points the remote source under the key at it. */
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
				.putString(key, "http://127.0.0.1:" + port + "/ac?q=%s").commit();
		return stub;
	}

	@SuppressWarnings("unchecked")
	public static <F extends Fragment> F open(MainActivity activity, Class<F> type, Bundle args) {
		activity.getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
				.add(MainActivity.CONTAINER_ID, type, args, type.getSimpleName()).addToBackStack(null).commit();
		idle();
		return (F) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, with background threads going on, until the condition holds (5 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("condition not reached in 5 s", condition.getAsBoolean());
	}

	/** Lets pending background work and what it posts to the main thread finish. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}
}
