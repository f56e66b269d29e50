package lib.ui.selection;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Edit mode and the selected list positions. Leaving edit mode clears the selection.
 */
public class SelectionHelper {
	public interface Listener {
		void onSelectionChanged(int count);

		void onEditModeChanged(boolean editMode);
	}

	private final TreeSet<Integer> selected = new TreeSet<>();
	private boolean editMode;
	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		if (this.editMode == editMode)
			return;
		this.editMode = editMode;
		selected.clear();
		if (listener != null)
			listener.onEditModeChanged(editMode);
	}

	public boolean isSelected(int position) {
		return selected.contains(position);
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public void toggle(int position) {
		if (!selected.remove(position))
			selected.add(position);
		changed();
	}

	/**
	 * Selects positions from start up to end, exclusive.
	 */
	public void selectRange(int start, int end) {
		for (int i = start; i < end; i++)
			selected.add(i);
		changed();
	}

	public void unselectRange(int start, int end) {
		selected.subSet(start, end).clear();
		changed();
	}

	/**
	 * Moves the marks as a list move of one row from one position to another does.
	 */
	public void move(int from, int to) {
		List<Integer> moved = new ArrayList<>();
		for (int p : selected) {
			if (p == from)
				p = to;
			else if (from < to && p > from && p <= to)
				p--;
			else if (to < from && p >= to && p < from)
				p++;
			moved.add(p);
		}
		selected.clear();
		selected.addAll(moved);
	}

	/**
	 * The selected positions, highest first when descending, so rows can be removed in turn.
	 */
	public int[] getSelectedPositions(boolean descending) {
		int[] positions = new int[selected.size()];
		int i = 0;
		for (int p : descending ? selected.descendingSet() : selected)
			positions[i++] = p;
		return positions;
	}

	protected void changed() {
		if (listener != null)
			listener.onSelectionChanged(selected.size());
	}
}
