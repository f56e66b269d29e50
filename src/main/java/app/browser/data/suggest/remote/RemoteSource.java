package app.browser.data.suggest.remote;

import app.browser.core.Services;
import app.browser.data.suggest.Suggestion;
import app.browser.data.suggest.SuggestionSource;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Suggestions from a search engine's suggestion service, whose address (%s for the text) is a
 * setting. The service answers in the OpenSearch form ["text", ["suggestion", ...]].
 */
public abstract class RemoteSource implements SuggestionSource {
	private final String key, defaultTemplate;

	protected RemoteSource(String key, String defaultTemplate) {
		this.key = key;
		this.defaultTemplate = defaultTemplate;
	}

	@Override
	public List<Suggestion> query(String text) throws Exception {
		String template = Services.getSearchSettings().getSuggestTemplate(key, defaultTemplate);
		HttpURLConnection conn = (HttpURLConnection) new URL(template.replace("%s", URLEncoder.encode(text, "UTF-8"))).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		String body;
		try (InputStream in = conn.getInputStream()) {
			body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			conn.disconnect();
		}
		JSONArray words = new JSONArray(body).getJSONArray(1);
		List<Suggestion> ls = new ArrayList<>();
		for (int i = 0; i < words.length(); i++) {
			String s = words.getString(i);
			// A suggestion with a scheme or a dot and no space is an address.
			boolean link = !s.contains(" ") && (s.contains("://") || s.contains("."));
			ls.add(new Suggestion(s, null, s, link ? Suggestion.LINK : Suggestion.SEARCH, 0));
		}
		return ls;
	}
}
