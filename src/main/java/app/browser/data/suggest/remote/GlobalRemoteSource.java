package app.browser.data.suggest.remote;

/**
 * Google's suggestions, or those of the address set under "suggest_global".
 */
public class GlobalRemoteSource extends RemoteSource {
	public GlobalRemoteSource() {
		super("suggest_global", "https://suggestqueries.google.com/complete/search?client=firefox&q=%s");
	}
}
