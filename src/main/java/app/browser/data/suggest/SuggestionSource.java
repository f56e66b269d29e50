package app.browser.data.suggest;

import java.util.List;

/**
 * Gives the suggestions for a text; may block.
 */
public interface SuggestionSource {
	List<Suggestion> query(String text) throws Exception;
}
