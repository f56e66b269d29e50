package app.browser.data.suggest.remote;

/**
 * DuckDuckGo's suggestions, or those of the address set under "suggest_extra".
 */
public class ExtraRemoteSource extends RemoteSource {
	public ExtraRemoteSource() {
		super("suggest_extra", "https://duckduckgo.com/ac/?type=list&q=%s");
	}
}
