package lib.download.listener;

import lib.download.model.DownloadTask;

/**
 * Told on the main thread as a running task's bytes grow.
 */
public interface TaskUpdateListener {
	void onTaskProgress(DownloadTask task, long bytesDownloaded, long bytesTotal);
}
