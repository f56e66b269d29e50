/*
 * Collects dialog settings and shows them one of two ways: build hands them to an AlertDialog, and
 * showBeside shows only the title and items in a ListPopupWindow at an anchor. Inputs and the
 * check box sit in a vertical layout, which becomes the dialog view only if it has children.
 * Button clicks read every input and the check box into a Result at click time. Item clicks close
 * the dialog or popup and report the item's own id. showBeside needs items set first.
 */
package lib.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, message, text inputs, a check box and buttons, or an item menu shown as
 * a dialog or as a drop-down beside a view.
 */
public class DialogBuilder {
	public interface OnClickListener {
		void onClick(View dialogView, Result result);
	}

	/**
	 * The inputs' text in the order they were added, and whether the check box is ticked.
	 */
	public static class Result {
		public final String[] inputs;
		public final boolean checked;

		Result(String[] inputs, boolean checked) {
			this.inputs = inputs;
			this.checked = checked;
		}
	}

	public static class MenuItem {
		public final int id;
		public final String title;

		public MenuItem(int id, String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public String toString() {
			return title;
		}
	}

	private final Context context;
	private final AlertDialog.Builder builder;
	private final LinearLayout content;
	/**
	 * Inputs by id, for configureView; a repeated id replaces the earlier entry here while both
	 * stay in inputOrder.
	 */
	private final SparseArray<EditText> inputs = new SparseArray<>();
	/**
	 * Add order, which sets the order of Result.inputs.
	 */
	private final List<EditText> inputOrder = new ArrayList<>();
	/**
	 * Kept for showBeside, which can't take the title from the alert builder.
	 */
	private CharSequence title;
	private CheckBox checkBox;
	private List<? extends MenuItem> items;
	/**
	 * -1 means no checked item and a plain row layout; 0 or more turns on single-choice marks.
	 */
	private int checkedItem = -1;
	private AdapterView.OnItemClickListener itemListener;

	private DialogBuilder(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// At density 2.0, 20dp is 40px on each side and 20px on top; the bottom gets no padding.
		int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding / 2, padding, 0);
	}

	public static DialogBuilder create(Context context) {
		return new DialogBuilder(context);
	}

	public DialogBuilder setTitle(CharSequence title) {
		this.title = title;
		builder.setTitle(title);
		return this;
	}

	public DialogBuilder setTitle(int titleId) {
		return setTitle(context.getString(titleId));
	}

	public DialogBuilder setMessage(CharSequence message) {
		builder.setMessage(message);
		return this;
	}

	public DialogBuilder setMessage(int messageId) {
		return setMessage(context.getString(messageId));
	}

	public DialogBuilder addInput(int id, String text, CharSequence hint, int inputType) {
		EditText input = new EditText(context);
		input.setInputType(inputType);
		input.setSingleLine(true);
		input.setText(text);
		input.setHint(hint);
		inputs.put(id, input);
		inputOrder.add(input);
		content.addView(input);
		return this;
	}

	public DialogBuilder addInput(int id, String text, int hintId, int inputType) {
		return addInput(id, text, context.getString(hintId), inputType);
	}

	/**
	 * The action gets the input added under the id, or null if there is none.
	 */
	public DialogBuilder configureView(int id, Consumer<View> action) {
		action.accept(inputs.get(id));
		return this;
	}

	/**
	 * A null text adds no check box.
	 */
	public DialogBuilder setCheckBox(String text, boolean checked) {
		if (text != null) {
			checkBox = new CheckBox(context);
			checkBox.setText(text);
			checkBox.setChecked(checked);
			content.addView(checkBox);
		}
		return this;
	}

	public DialogBuilder setPositiveButton(int textId, OnClickListener listener) {
		builder.setPositiveButton(textId, (dialog, which) -> click(listener));
		return this;
	}

	public DialogBuilder setNegativeButton(int textId, OnClickListener listener) {
		builder.setNegativeButton(textId, (dialog, which) -> click(listener));
		return this;
	}

	/**
	 * Reads the texts when the button is pressed. It passes the content layout as the dialog view
	 * even when build left that layout out.
	 */
	private void click(OnClickListener listener) {
		if (listener == null)
			return;
		String[] texts = new String[inputOrder.size()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = inputOrder.get(i).getText().toString();
		listener.onClick(content, new Result(texts, checkBox != null && checkBox.isChecked()));
	}

	/**
	 * The listener gets the item's id as its id.
	 */
	public DialogBuilder setItems(List<? extends MenuItem> items, AdapterView.OnItemClickListener listener) {
		return setSingleChoiceItems(items, -1, listener);
	}

	public DialogBuilder setSingleChoiceItems(List<? extends MenuItem> items, int checked, AdapterView.OnItemClickListener listener) {
		this.items = items;
		checkedItem = checked;
		itemListener = listener;
		return this;
	}

	/**
	 * Copies the items into the adapter's own list; the single-choice row layout is used only when
	 * an item is checked.
	 */
	private ArrayAdapter<MenuItem> itemAdapter() {
		return new ArrayAdapter<>(context, checkedItem >= 0 ? android.R.layout.simple_list_item_single_choice :
				android.R.layout.simple_list_item_1, new ArrayList<>(items));
	}

	public void show() {
		build().show();
	}

	/** The dialog, not shown yet, for a dialog fragment to show. */
	public AlertDialog build() {
		// Leaving out an empty layout keeps a plain message or item dialog free of a blank padded
		// view.
		if (content.getChildCount() > 0)
			builder.setView(content);
		if (items != null)
			builder.setSingleChoiceItems(itemAdapter(), checkedItem, (dialog, which) -> {
				// A single-choice click doesn't close an AlertDialog by itself, so the dialog is
				// dismissed here.
				dialog.dismiss();
				// Reports the item's id, not the position: position 2 of items with ids 5, 7 and 9
				// reports 9.
				itemListener.onItemClick(((AlertDialog) dialog).getListView(), null, which, items.get(which).id);
			});
		return builder.create();
	}

	public void showAsDropDown(View anchor) {
		showBeside(anchor, 0, 0);
	}

	/**
	 * Shows the items in a drop-down at the anchor, moved by the offsets, the title above them.
	 */
	public void showBeside(View anchor, int xOffset, int yOffset) {
		ListPopupWindow popup = new ListPopupWindow(context);
		popup.setAnchorView(anchor);
		popup.setHorizontalOffset(xOffset);
		popup.setVerticalOffset(yOffset);
		popup.setContentWidth(Math.round(240 * context.getResources().getDisplayMetrics().density));
		popup.setModal(true);
		popup.setAdapter(itemAdapter());
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			// Puts the top padding at the bottom too, so the title sits evenly above the list.
			titleView.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), content.getPaddingTop());
			popup.setPromptView(titleView);
		}
		popup.setOnItemClickListener((parent, view, position, id) -> {
			popup.dismiss();
			itemListener.onItemClick(parent, view, position, items.get(position).id);
		});
		popup.show();
		// The popup's list view exists only once it is shown, so the check is set after show.
		if (checkedItem >= 0) {
			popup.getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			popup.getListView().setItemChecked(checkedItem, true);
		}
	}
}
