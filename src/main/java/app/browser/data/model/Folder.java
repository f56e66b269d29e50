/*
 * An immutable value for one bookmark link: its id, the id of its folder, its title and its
 * address.
 */
package app.browser.data.model;

/**
 * A bookmarked link inside a folder.
 */
public class Folder {
	private final String id, parentId, title, url;

	public Folder(String id, String parentId, String title, String url) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
