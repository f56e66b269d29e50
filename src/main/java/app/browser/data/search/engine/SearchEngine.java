package app.browser.data.search.engine;

/**
 * A search engine: its id, shown name and search address with %s for the query.
 */
public class SearchEngine {
	private final int id;
	private final String name, template;

	public SearchEngine(int id, String name, String template) {
		this.id = id;
		this.name = name;
		this.template = template;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTemplate() {
		return template;
	}
}
