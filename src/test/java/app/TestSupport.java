package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.browser.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Starts the app's activity, opens screens in its container as the app does, and waits for
 * background work.
 */
public final class TestSupport {
	private TestSupport() {
	}

	public static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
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
