package app.browser.common.util;

import android.content.Context;
import android.net.Uri;

import app.browser.data.search.engine.SearchEngine;

import com.yuewen.viagq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search engines and their search addresses.
 */
public final class EngineUtils {
	private static final int[] IDS = {0, -1, -2, -3, -5};
	private static final int[] NAMES = {R.string.engine_auto, R.string.engine_google, R.string.engine_baidu,
			R.string.engine_bing, R.string.engine_duckduckgo};
	// The automatic choice searches with the global engine.
	private static final String[] TEMPLATES = {"https://www.google.com/search?q=%s",
			"https://www.google.com/search?q=%s", "https://www.baidu.com/s?wd=%s",
			"https://www.bing.com/search?q=%s", "https://duckduckgo.com/?q=%s"};

	/**
	 * The engines offered in the picker, the automatic choice first.
	 */
	public static List<SearchEngine> getEngines(Context context) {
		List<SearchEngine> engines = new ArrayList<>();
		for (int i = 0; i < IDS.length; i++)
			engines.add(new SearchEngine(IDS[i], context.getString(NAMES[i]), TEMPLATES[i]));
		return engines;
	}

	/**
	 * The decoded query of a search address made from the template, or null for another address.
	 */
	public static String extractQuery(String url, String template) {
		int i = template.indexOf("%s");
		String prefix = template.substring(0, i), suffix = template.substring(i + 2);
		if (url.length() < prefix.length() + suffix.length() || !url.startsWith(prefix) || !url.endsWith(suffix))
			return null;
		return Uri.decode(url.substring(prefix.length(), url.length() - suffix.length()).replace('+', ' '));
	}
}
