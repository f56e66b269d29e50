/*
 * Wraps a DialogBuilder in a chain of setters that ends in one of the show calls. show builds an
 * alert dialog, and the drop-down calls put the item list in a popup beside an anchor view. Button
 * listeners receive the dialog's content view and one shared handle, while the builder's Result is
 * dropped, so input text and the check box state never reach them.
 */
package lib.support.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import lib.ui.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark page's dialogs and menus, shown through DialogBuilder. Items given as strings get
 * their position as id; options keep their own id.
 */
public class PopupDialog {
	public interface OnClickListener {
		void onClick(View view, Handle dialog);
	}

	/**
	 * The dialog a button was clicked in.
	 */
	public interface Handle {
	}

	public static class Option extends DialogBuilder.MenuItem {
		public Option(int id, String title) {
			super(id, title);
		}
	}

	/**
	 * One stateless instance is handed to every button listener of every popup, so listeners can't
	 * tell dialogs apart through it.
	 */
	private static final Handle HANDLE = new Handle() {
	};
	private final DialogBuilder builder;

	private PopupDialog(Context context) {
		builder = DialogBuilder.create(context);
	}

	public static PopupDialog with(Context context) {
		return new PopupDialog(context);
	}

	public PopupDialog setTitle(int titleId) {
		builder.setTitle(titleId);
		return this;
	}

	public PopupDialog setMessage(int messageId) {
		builder.setMessage(messageId);
		return this;
	}

	public PopupDialog setMessageText(String message) {
		builder.setMessage(message);
		return this;
	}

	public PopupDialog setPositiveButton(int textId, OnClickListener listener) {
		// A null listener stays null, so DialogBuilder ignores the click and the button only
		// closes the dialog.
		builder.setPositiveButton(textId, listener == null ? null : (view, result) -> listener.onClick(view, HANDLE));
		return this;
	}

	public PopupDialog setNegativeButton(int textId, OnClickListener listener) {
		builder.setNegativeButton(textId, listener == null ? null : (view, result) -> listener.onClick(view, HANDLE));
		return this;
	}

	public PopupDialog setItems(String[] items, AdapterView.OnItemClickListener listener) {
		// A checked index of -1 gives a plain list with no radio marks.
		return setSingleChoiceItems(items, -1, listener);
	}

	public PopupDialog setSingleChoiceItems(String[] items, int checked, AdapterView.OnItemClickListener listener) {
		List<DialogBuilder.MenuItem> menu = new ArrayList<>();
		// Each id is the list size before adding, so items {"Red", "Blue"} get ids 0 and 1, equal
		// to their positions.
		for (String item : items)
			menu.add(new DialogBuilder.MenuItem(menu.size(), item));
		builder.setSingleChoiceItems(menu, checked, listener);
		return this;
	}

	public PopupDialog setOptions(List<Option> options, AdapterView.OnItemClickListener listener) {
		builder.setItems(options, listener);
		return this;
	}

	public void show() {
		builder.show();
	}

	public void showAsDropDown(View anchor) {
		builder.showAsDropDown(anchor);
	}

	public void showBeside(View anchor, int xOffset, int yOffset) {
		builder.showBeside(anchor, xOffset, yOffset);
	}

	public void showAt(View anchor) {
		// Opens exactly as showAsDropDown does, at the anchor with no offset.
		builder.showAsDropDown(anchor);
	}
}
