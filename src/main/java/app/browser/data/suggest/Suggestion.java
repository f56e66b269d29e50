package app.browser.data.suggest;

/**
 * An entry of the address input's suggestion list. The url is what a click submits.
 */
public class Suggestion {
	public static final int SEARCH = 0, BOOKMARK = 1, HISTORY = 2, TAB = 4, LINK = 8;

	private final String title, subtitle, url;
	private final int type, tabId;

	public Suggestion(String title, String subtitle, String url, int type, int tabId) {
		this.title = title;
		this.subtitle = subtitle;
		this.url = url;
		this.type = type;
		this.tabId = tabId;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public int getTabId() {
		return tabId;
	}
}
