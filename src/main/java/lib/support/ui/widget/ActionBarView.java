/*
 * Moves some actions from the bar into a drop-down. Menu items get views that are registered but
 * never attached, and the first one added also adds a single Menu action at the end of the bar.
 * Clicking Menu lists the detached items that are visible and enabled, and picking one counts as a
 * click on that item.
 */
package lib.support.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yuewen.viagq.R;

import lib.support.ui.dialog.PopupDialog;
import lib.ui.widget.BottomActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The bookmark page's bottom bar: items along it, and menu items in the drop-down of a "Menu"
 * item at its end.
 */
public class ActionBarView extends BottomActionBar<ActionBarView.ActionItem> {
	public static class ActionItem extends BottomActionBar.Action {
		public ActionItem(int id, String title) {
			super(id, title);
		}

		public void setWarning(boolean warning) {
			setEmphasized(warning);
		}

		public void setActive(boolean active) {
			setHighlighted(active);
		}
	}

	/**
	 * Created by the first addMenuItem, so a bar without menu items has no Menu action.
	 */
	private ActionItem menu;

	public ActionBarView(Context context) {
		super(context);
	}

	public void addItem(ActionItem item) {
		addAction(item);
	}

	/** Menu items get a view that is not in the bar; the drop-down lists those shown and enabled. */
	public void addMenuItem(ActionItem item) {
		if (menu == null)
			addEndAction(menu = new ActionItem(View.NO_ID, getContext().getString(R.string.menu)));
		// Registers the view and applies the item's state without attaching it; click relies on
		// the missing parent to tell menu items from bar items.
		createView(item);
	}

	public void updateItem(ActionItem item) {
		refreshAction(item);
	}

	public void updateItems(ActionItem... items) {
		refreshActions(items);
	}

	/**
	 * Scans bar and menu views in creation order and returns the first with the id, or null.
	 */
	public View findItemView(int id) {
		for (Map.Entry<ActionItem, TextView> entry : views.entrySet())
			if (entry.getKey().getId() == id)
				return entry.getValue();
		return null;
	}

	@Override
	protected void click(View view, ActionItem action) {
		if (action != menu) {
			super.click(view, action);
			return;
		}
		// Both lists grow together, so option id n is the index of its item: with menu items A
		// hidden, B and C, B gets id 0 and C id 1.
		List<ActionItem> items = new ArrayList<>();
		List<PopupDialog.Option> options = new ArrayList<>();
		for (Map.Entry<ActionItem, TextView> entry : views.entrySet()) {
			TextView item = entry.getValue();
			if (item.getParent() == null && item.getVisibility() == VISIBLE && item.isEnabled()) {
				options.add(new PopupDialog.Option(items.size(), item.getText().toString()));
				items.add(entry.getKey());
			}
		}
		// super.click skips this override, so the chosen item reaches the listener with the Menu
		// view as its view.
		PopupDialog.with(getContext()).setOptions(options, (parent, v, position, id) -> super.click(view, items.get((int) id))).showAsDropDown(view);
	}
}
