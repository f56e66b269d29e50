/*
 * Keeps an ArrayList of items and a list of observers; each mutating method changes the list
 * first, then calls every observer in the order they were added. Because getItems hands out the
 * backing list itself, edits made through it reach no observer.
 */
package app.common.list;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that tells its observers of each change. getItems is the live backing list.
 */
public class ObservableList<T> {
	private final List<T> items = new ArrayList<>();
	private final List<ListObserver<T>> observers = new ArrayList<>();

	public void addObserver(ListObserver<T> observer) {
		observers.add(observer);
	}

	public List<T> getItems() {
		return items;
	}

	public T get(int position) {
		return items.get(position);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * The elements of newItems are copied in, and observers get the backing list rather than
	 * newItems, so later changes here show in what they hold.
	 */
	public void setItems(List<T> newItems) {
		items.clear();
		items.addAll(newItems);
		for (ListObserver<T> observer : observers)
			observer.onReset(items);
	}

	public void add(int position, T item) {
		items.add(position, item);
		for (ListObserver<T> observer : observers)
			observer.onInserted(position, item);
	}

	public void remove(int position) {
		T item = items.remove(position);
		for (ListObserver<T> observer : observers)
			observer.onRemoved(position, item);
	}

	public void update(int position, T item, Object payload) {
		items.set(position, item);
		for (ListObserver<T> observer : observers)
			observer.onChanged(position, item, payload);
	}
}
