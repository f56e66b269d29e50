package lib.support.ui.selection;

/**
 * The bookmark page's names for the list selection: active is edit mode, refresh drops marks that
 * a reloaded list no longer matches.
 */
public class SelectionHelper extends lib.ui.selection.SelectionHelper {
	public interface Listener {
		void onCountChanged(int count);

		void onModeChanged(boolean active);
	}

	public void setListener(Listener listener) {
		setListener(new lib.ui.selection.SelectionHelper.Listener() {
			@Override
			public void onSelectionChanged(int count) {
				listener.onCountChanged(count);
			}

			@Override
			public void onEditModeChanged(boolean editMode) {
				listener.onModeChanged(editMode);
			}
		});
	}

	public boolean isActive() {
		return isEditMode();
	}

	public void setActive(boolean active) {
		setEditMode(active);
	}

	public int getCount() {
		return getSelectedCount();
	}

	public void clearRange(int start, int end) {
		unselectRange(start, end);
	}

	public int[] getSelected(boolean descending) {
		return getSelectedPositions(descending);
	}

	public void refresh() {
		unselectRange(0, Integer.MAX_VALUE);
	}
}
