/*
 * Wraps a row view and finds child views by id on every call, with no caching. The text and image
 * setters cast the found view, so the id must name a TextView or ImageView in that row.
 */
package lib.common.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of an ItemAdapter, with setters for its views by id.
 */
public class ItemHolder extends RecyclerView.ViewHolder {
	public ItemHolder(View itemView) {
		super(itemView);
	}

	public View getView(int id) {
		return itemView.findViewById(id);
	}

	public void setText(int id, CharSequence text) {
		((TextView) getView(id)).setText(text);
	}

	public void setVisible(int id, boolean visible) {
		// Hiding uses GONE, so a hidden view also gives up its space in the row.
		getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setImage(int id, int drawableRes) {
		((ImageView) getView(id)).setImageResource(drawableRes);
	}

	public void setContentDescription(int id, CharSequence description) {
		getView(id).setContentDescription(description);
	}
}
