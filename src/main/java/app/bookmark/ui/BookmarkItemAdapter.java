/*
 * Builds each bookmark row in code and binds a ListItem to it. The host sets the listeners, the
 * selection checker and the mode flags, and rows read them at bind or tap time. Taps report the
 * row's current adapter position and its last bound item, and touching the handle passes the row
 * to the drag start listener.
 */
package app.bookmark.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.yuewen.viagq.R;

import lib.support.ui.adapter.TypedListAdapter;
import lib.support.ui.util.Attrs;
import lib.support.ui.util.Views;

/**
 * The bookmark page's rows: folders, links with their address, and the parent row "..". In
 * selection mode rows show a check mark, and with drag on a handle that starts a drag when touched.
 */
public class BookmarkItemAdapter implements TypedListAdapter.ItemAdapter<ListItem> {
	/**
	 * Asked at each bind whether the row at that position is checked; it is called even when the
	 * check mark is hidden, so it must be set before the first bind.
	 */
	public interface SelectionChecker {
		boolean isSelected(int position);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, ListItem item);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(View view, int position, ListItem item);
	}

	private SelectionChecker selectionChecker;
	private OnItemClickListener clickListener;
	private OnItemLongClickListener longClickListener;
	private Consumer<RecyclerView.ViewHolder> dragStartListener;
	private boolean selectionMode, dragEnabled;

	public void setSelectionChecker(SelectionChecker checker) {
		selectionChecker = checker;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnDragStartListener(Consumer<RecyclerView.ViewHolder> listener) {
		dragStartListener = listener;
	}

	/**
	 * Takes effect only for rows bound after the call; rows already shown keep their look until
	 * they are bound again.
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		Context c = parent.getContext();
		LinearLayout row = new LinearLayout(c);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(Views.dp(c, 56));
		row.setBackgroundResource(R.drawable.u);
		row.setPaddingRelative(Views.dp(c, 16), 0, 0, 0);
		LinearLayout texts = new LinearLayout(c);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPaddingRelative(Views.dp(c, 16), 0, 0, 0);
		Row holder = new Row(row, text(texts, 15, R.attr.a4), text(texts, 12, R.attr.a3));
		row.addView(holder.icon, Views.dp(c, 20), Views.dp(c, 20));
		// Zero width with weight 1 lets the text column fill the space left between the icon and
		// the check mark and handle.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(holder.check);
		row.addView(holder.handle, Views.dp(c, 48), Views.dp(c, 48));
		// The check box takes no taps or focus, so a tap on it reaches the row's click listener.
		holder.check.setClickable(false);
		holder.check.setFocusable(false);
		holder.handle.setText("≡");
		holder.handle.setTextSize(20);
		holder.handle.setGravity(Gravity.CENTER);
		holder.handle.setOnTouchListener((v, event) -> {
			// Only ACTION_DOWN starts the drag; returning false leaves the touch unconsumed.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
				dragStartListener.accept(holder);
			return false;
		});
		// The position is read at tap time, not bind time, so it stays right after rows move; both
		// listeners are called with no null check and must be set first.
		row.setOnClickListener(v -> clickListener.onItemClick(v, holder.getAdapterPosition(), holder.item));
		row.setOnLongClickListener(v -> longClickListener.onItemLongClick(v, holder.getAdapterPosition(), holder.item));
		return holder;
	}

	private static TextView text(LinearLayout parent, int size, int colorAttr) {
		TextView view = new TextView(parent.getContext());
		view.setTextSize(size);
		view.setTextColor(Attrs.getColor(parent.getContext(), colorAttr));
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		parent.addView(view);
		return view;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, ListItem item, int position) {
		Row row = (Row) holder;
		// link is true for rows holding a Folder, which carries an address; folder and parent rows
		// hold a Bookmark.
		boolean link = item.getFolder() != null;
		row.item = item;
		row.icon.setImageResource(link ? R.drawable.c4 : R.drawable.folder);
		row.title.setText(item.isParent() ? ".." : link ? item.getFolder().getTitle() : item.getBookmark().getTitle());
		// Non-link rows clear and hide the address, so a recycled row does not keep a link's
		// address.
		row.address.setText(link ? item.getFolder().getUrl() : null);
		row.address.setVisibility(link ? View.VISIBLE : View.GONE);
		// The ".." row never shows a check mark or a drag handle, in either mode.
		row.check.setVisibility(selectionMode && !item.isParent() ? View.VISIBLE : View.GONE);
		row.check.setChecked(selectionChecker.isSelected(position));
		row.handle.setVisibility(dragEnabled && !item.isParent() ? View.VISIBLE : View.GONE);
	}

	static class Row extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView title, address, handle;
		final CheckBox check;
		ListItem item;

		Row(View view, TextView title, TextView address) {
			super(view);
			this.title = title;
			this.address = address;
			icon = new ImageView(view.getContext());
			check = new CheckBox(view.getContext());
			handle = new TextView(view.getContext());
		}
	}
}
