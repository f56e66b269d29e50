package app.common.list;

import java.util.List;

/**
 * Told of each change to an ObservableList.
 */
public interface ListObserver<T> {
	void onReset(List<T> list);

	void onInserted(int position, T item);

	void onRemoved(int position, T item);

	void onChanged(int position, T item, Object payload);
}
