package app.browser.data.shortcut;

/**
 * An address pinned to the home page.
 */
public class Shortcut {
	private final String url, title;

	public Shortcut(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
