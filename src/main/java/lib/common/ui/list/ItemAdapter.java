/*
 * Adapts a list to a RecyclerView: every row is inflated from one ItemLayout, and subclasses fill
 * it in onBind with the item at that position. A row click reports the holder's current adapter
 * position to whichever listener is set when the click happens.
 */
package lib.common.ui.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over the given items: rows of one layout, bound by onBind, clicks told to the
 * listener.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemHolder> {
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private final ItemLayout layout;
	private final List<T> items;
	private OnItemClickListener listener;

	public ItemAdapter(ItemLayout layout, List<T> items) {
		this.layout = layout;
		this.items = items;
	}

	public abstract void onBind(ItemHolder holder, T item, int position);

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemHolder holder = new ItemHolder(layout.inflate(parent));
		holder.itemView.setOnClickListener(v -> {
			// A row that is being removed has NO_POSITION, so its click is dropped; clicks are
			// also dropped while no listener is set.
			if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
				listener.onItemClick(v, holder.getAdapterPosition());
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {
		onBind(holder, items.get(position), position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
