/*
 * Defines the five task states as the int codes stored in the status column; Downloader.onOpen
 * relies on RUNNING and PAUSED.
 */
package lib.download.model;

/**
 * The states of a download task.
 */
public final class DownloadStatus {
	public static final int NEW = 0, RUNNING = 1, PAUSED = 2, FAILED = 3, COMPLETED = 4;

	public static boolean isRunning(int status) {
		return status == RUNNING;
	}

	public static boolean isCompleted(int status) {
		return status == COMPLETED;
	}
}
