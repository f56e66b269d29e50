package app.common.section;

import lib.ui.section.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups list rows into sections by the day of their time; rows of one day follow each other.
 */
public class DateSections {
	public interface TimeGetter<T> {
		long getTime(T item);
	}

	private final List<Long> times = new ArrayList<>();
	private DateLabelProvider labelProvider;

	public void setLabelProvider(DateLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/**
	 * Times are in milliseconds.
	 */
	public <T> void setItems(List<T> items, TimeGetter<T> getter) {
		times.clear();
		for (T item : items)
			times.add(getter.getTime(item));
	}

	/**
	 * A row added at the top.
	 */
	public void insert(long time) {
		times.add(0, time);
	}

	public void remove(int position) {
		times.remove(position);
	}

	public Section getSection(int position) {
		String label = label(position);
		return new Section(label, !label.equals(label(position - 1)), !label.equals(label(position + 1)));
	}

	private String label(int position) {
		return position < 0 || position >= times.size() ? "" : labelProvider.getLabel(times.get(position));
	}
}
