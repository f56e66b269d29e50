package lib.download.listener;

import lib.download.model.DownloadTask;

/**
 * Told on the main thread when a task changes state.
 */
public interface TaskListener {
	void onTaskStateChanged(DownloadTask task, int oldState, int newState);
}
