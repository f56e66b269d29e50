package lib.support.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that hands each item to the item adapter registered for its class. It keeps the
 * list instance it is given.
 */
public class TypedListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/** Creates and binds the rows of one item class. */
	public interface ItemAdapter<I> {
		RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

		void onBindViewHolder(RecyclerView.ViewHolder holder, I item, int position);
	}

	private final List<Class<?>> types = new ArrayList<>();
	private final List<ItemAdapter<T>> adapters = new ArrayList<>();
	private List<T> items;

	public TypedListAdapter(List<T> items) {
		this.items = items;
	}

	public void register(Class<? extends T> type, ItemAdapter<T> adapter) {
		types.add(type);
		adapters.add(adapter);
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemViewType(int position) {
		return types.indexOf(items.get(position).getClass());
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return adapters.get(viewType).onCreateViewHolder(parent);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		adapters.get(holder.getItemViewType()).onBindViewHolder(holder, items.get(position), position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
