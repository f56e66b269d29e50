package app.browser.data.history;

/**
 * A visited page; the tab id is that of an open tab showing it, 0 when none.
 */
public class HistoryItem {
	private final String title, url;
	private final long time;
	private final int tabId;

	public HistoryItem(String title, String url, long time, int tabId) {
		this.title = title;
		this.url = url;
		this.time = time;
		this.tabId = tabId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public long getTime() {
		return time;
	}

	public int getTabId() {
		return tabId;
	}
}
