package app.browser.data.suggest.remote;

/**
 * Bing's suggestions, or those of the address set under "suggest_alternate".
 */
public class AlternateRemoteSource extends RemoteSource {
	public AlternateRemoteSource() {
		super("suggest_alternate", "https://api.bing.com/osjson.aspx?query=%s");
	}
}
