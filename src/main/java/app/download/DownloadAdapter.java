/*
 * Adapts a caller-owned list of tasks to rows built in code, with no layout file. The adapter
 * reads that list directly, so the caller must notify it after each change. The click, long-click
 * and action callbacks resolve the holder's adapter position at tap time, and the edit-mode flag
 * and selection checker decide the check boxes at bind time.
 */
package app.download;

import android.content.Context;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuewen.viagq.R;

import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;
import lib.ui.util.Dimens;

import java.util.List;

/**
 * Download rows: name, progress and status, and a start/pause button; in edit mode a check mark
 * instead of the button. Payload 1 rebinds only the progress.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
	public interface OnItemClickListener {
		void onItemClick(View itemView, int position);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(View itemView, int position);
	}

	public interface OnActionClickListener {
		void onActionClick(View itemView, DownloadTask task);
	}

	public interface SelectedChecker {
		boolean isSelected(int position, DownloadTask task);
	}

	/**
	 * Indexed by task status, so status values must run from 0 to 4 in this order.
	 */
	private static final int[] STATUS_TEXTS = {R.string.status_new, R.string.status_running, R.string.status_paused,
			R.string.status_failed, R.string.status_completed};
	/**
	 * The caller's own list object, not a copy.
	 */
	private final List<DownloadTask> tasks;
	private boolean editMode;
	private OnItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;
	private OnActionClickListener actionClickListener;
	private SelectedChecker selectedChecker;

	public DownloadAdapter(List<DownloadTask> tasks) {
		this.tasks = tasks;
	}

	public DownloadTask getTask(int position) {
		return tasks.get(position);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}

	public void setOnActionClickListener(OnActionClickListener listener) {
		actionClickListener = listener;
	}

	public void setSelectedChecker(SelectedChecker checker) {
		selectedChecker = checker;
	}

	@Override
	public int getItemCount() {
		return tasks.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		Holder holder = new Holder(parent.getContext());
		// All three listeners are called without a null check, so each must be set before rows can
		// be tapped; the position is read at tap time, so a row moved since binding reports where
		// it is now.
		holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, holder.getAdapterPosition()));
		holder.itemView.setOnLongClickListener(v -> itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition()));
		holder.action.setOnClickListener(v -> actionClickListener.onActionClick(holder.itemView, getTask(holder.getAdapterPosition())));
		return holder;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
		// contains uses equals, so only an Integer 1 matches, not a Long 1; a match refreshes just
		// the progress bar and status text, and any other payload list does a full bind.
		if (payloads.contains(1))
			bindProgress(holder, getTask(position));
		else
			onBindViewHolder(holder, position);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		DownloadTask task = getTask(position);
		boolean running = DownloadStatus.isRunning(task.getStatus()), completed = DownloadStatus.isCompleted(task.getStatus());
		holder.name.setText(task.getFileName());
		holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The checker is asked only in edit mode, so it may stay unset while edit mode is off.
		holder.check.setChecked(editMode && selectedChecker.isSelected(position, task));
		// Only the engine's own unfinished tasks can be started or paused.
		boolean engineTask = !(task instanceof ExtraTask || task instanceof ImportedTask);
		// The button shows only outside edit mode and only for unfinished engine tasks; its label
		// follows the running state.
		holder.action.setVisibility(editMode || completed || !engineTask ? View.GONE : View.VISIBLE);
		holder.action.setText(running ? R.string.pause : R.string.start);
		// Completed rows hide the bar but still get their status text from bindProgress.
		holder.progress.setVisibility(completed ? View.GONE : View.VISIBLE);
		bindProgress(holder, task);
	}

	private void bindProgress(Holder holder, DownloadTask task) {
		Context context = holder.itemView.getContext();
		long done = task.getBytesDownloaded(), total = task.getBytesTotal();
		// Percent in long arithmetic, so large sizes don't overflow: 512 of 2048 bytes gives 25;
		// an unknown or zero total shows 0.
		holder.progress.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
		// Status name, two spaces and the downloaded size, with " / " and the total added only
		// while the total is known and not yet reached.
		holder.status.setText(context.getString(STATUS_TEXTS[task.getStatus()]) + "  " + Formatter.formatShortFileSize(context, done)
				+ (total > 0 && done < total ? " / " + Formatter.formatShortFileSize(context, total) : ""));
	}

	public static class Holder extends RecyclerView.ViewHolder {
		final CheckBox check;
		final TextView name, status, action;
		final ProgressBar progress;

		/**
		 * Row layout: a check box, a weighted column of name, horizontal progress bar and 12sp
		 * status, then the action text at full row height; 16dp is the base padding.
		 */
		Holder(Context context) {
			super(new LinearLayout(context));
			LinearLayout row = (LinearLayout) itemView;
			int padding = Dimens.dp2px(context, 16);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding / 2, 0, padding / 2);
			row.setBackgroundResource(R.drawable.u);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
			row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
			check = new CheckBox(context);
			// A non-clickable check box leaves the tap to the row's own click listener.
			check.setClickable(false);
			row.addView(check);
			LinearLayout text = new LinearLayout(context);
			text.setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 lets the text column take whatever space the check box and
			// button leave.
			row.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
			name = new TextView(context);
			name.setSingleLine(true);
			text.addView(name);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			text.addView(progress);
			status = new TextView(context);
			status.setTextSize(12);
			text.addView(status);
			action = new TextView(context);
			action.setGravity(Gravity.CENTER);
			action.setPadding(padding, 0, padding, 0);
			action.setBackgroundResource(R.drawable.w);
			row.addView(action, new LinearLayout.LayoutParams(-2, -1));
		}
	}
}
