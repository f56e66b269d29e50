/*
 * Keeps one instance, made by init, that writes a changed flag into the private "data"
 * preferences; getInstance returns null before init.
 */
package app.browser.data.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records in the settings that the user's data changed.
 */
public final class DataManager {
	private static DataManager instance;
	private final SharedPreferences prefs;

	private DataManager(Context context) {
		prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new DataManager(context);
	}

	public static DataManager getInstance() {
		return instance;
	}

	public void setChanged(boolean changed) {
		// apply saves to disk in the background and returns at once.
		prefs.edit().putBoolean("changed", changed).apply();
	}
}
