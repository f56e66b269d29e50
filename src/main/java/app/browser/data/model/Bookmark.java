package app.browser.data.model;

/**
 * A bookmark folder. The root folder has an empty id.
 */
public class Bookmark {
	private final String id, parentId, title;

	public Bookmark(String id, String parentId, String title) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
	}

	public static boolean isRoot(String id) {
		return id == null || id.isEmpty();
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
}
