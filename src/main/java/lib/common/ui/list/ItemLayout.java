/*
 * Holds a layout resource id and inflates it for a row. The parent is passed so the row gets its
 * layout params, but the row is not attached, because RecyclerView adds it itself.
 */
package lib.common.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The layout an ItemAdapter inflates for its rows.
 */
public final class ItemLayout {
	private final int layoutRes;

	private ItemLayout(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	public static ItemLayout of(int layoutRes) {
		return new ItemLayout(layoutRes);
	}

	View inflate(ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
	}
}
