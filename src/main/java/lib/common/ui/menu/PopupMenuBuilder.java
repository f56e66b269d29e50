package lib.common.ui.menu;

import android.content.Context;

import lib.support.ui.dialog.PopupDialog;

/**
 * The address input's menus: a PopupDialog.
 */
public final class PopupMenuBuilder {
	public static PopupDialog with(Context context) {
		return PopupDialog.with(context);
	}
}
