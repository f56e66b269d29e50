package app.browser.data.suggest.remote;

/**
 * Baidu's suggestions, or those of the address set under "suggest_regional".
 */
public class RegionalRemoteSource extends RemoteSource {
	public RegionalRemoteSource() {
		super("suggest_regional", "https://suggestion.baidu.com/su?action=opensearch&ie=utf-8&wd=%s");
	}
}
