/*
 * Keeps bundles in one shared in-memory map until their time runs out. Callers get an Entry from
 * newEntry, give it a key, an optional expiry and values, then save it into INSTANCE. get removes
 * an entry on read once it has expired, and the synchronized methods and save share INSTANCE's
 * lock.
 */
package lib.support.ui.cache;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Bundles kept in memory under a key until they expire.
 */
public class TempCache {
	private static final TempCache INSTANCE = new TempCache();
	private final Map<String, Entry> entries = new HashMap<>();

	public static TempCache getInstance() {
		return INSTANCE;
	}

	public static Entry newEntry() {
		return new Entry();
	}

	public synchronized Bundle get(String key) {
		Entry entry = entries.get(key);
		// Expiry is checked only on read, using elapsedRealtime, which ignores wall-clock changes;
		// for example, expireAfter(30) at 1000 ms makes the entry disappear from 31000 ms on.
		if (entry != null && entry.expiresAt <= SystemClock.elapsedRealtime()) {
			entries.remove(key);
			entry = null;
		}
		return entry == null ? null : entry.data;
	}

	public synchronized void remove(String key) {
		entries.remove(key);
	}

	public static class Entry {
		private final Bundle data = new Bundle();
		private String key;
		/**
		 * Long.MAX_VALUE means that an entry saved without expireAfter never expires.
		 */
		private long expiresAt = Long.MAX_VALUE;

		public Entry key(String key) {
			this.key = key;
			return this;
		}

		public Entry expireAfter(int seconds) {
			expiresAt = SystemClock.elapsedRealtime() + seconds * 1000L;
			return this;
		}

		public Entry putString(String name, String value) {
			data.putString(name, value);
			return this;
		}

		public Entry put(String name, String value) {
			return putString(name, value);
		}

		public Entry putInt(String name, int value) {
			data.putInt(name, value);
			return this;
		}

		public void save() {
			synchronized (INSTANCE) {
				// A second save under the same key replaces the first; an entry saved without a
				// key is stored under null.
				INSTANCE.entries.put(key, this);
			}
		}
	}
}
