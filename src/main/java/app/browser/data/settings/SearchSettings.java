package app.browser.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.browser.common.util.EngineUtils;
import app.browser.data.search.engine.SearchEngine;

/**
 * Search settings: the search engine, the suggestion engine and the suggestion services' addresses.
 */
public class SearchSettings {
	private final Context context;
	private final SharedPreferences prefs;

	public SearchSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("search", Context.MODE_PRIVATE);
	}

	public int getSearchEngine() {
		return prefs.getInt("search_engine", -1);
	}

	public int getSuggestionEngine() {
		return prefs.getInt("suggestion_engine", 0);
	}

	public void setSuggestionEngine(int id) {
		prefs.edit().putInt("suggestion_engine", id).apply();
	}

	public String getSearchTemplate() {
		int id = getSearchEngine();
		for (SearchEngine e : EngineUtils.getEngines(context))
			if (e.getId() == id)
				return e.getTemplate();
		return null;
	}

	/**
	 * The address, with %s for the text, of a suggestion service.
	 */
	public String getSuggestTemplate(String key, String defaultTemplate) {
		return prefs.getString(key, defaultTemplate);
	}
}
