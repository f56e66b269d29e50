package lib.ui.section;

/**
 * A row's place in its section: the section's label, and whether the row starts or ends it.
 */
public class Section {
	private final String label;
	private final boolean first, last;

	public Section(String label, boolean first, boolean last) {
		this.label = label;
		this.first = first;
		this.last = last;
	}

	public String getLabel() {
		return label;
	}

	public boolean isFirst() {
		return first;
	}

	public boolean isLast() {
		return last;
	}
}
