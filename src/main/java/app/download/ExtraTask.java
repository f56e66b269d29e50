package app.download;

import lib.download.model.DownloadTask;

/**
 * A download handed to the system DownloadManager; its id is the system's.
 */
public class ExtraTask extends DownloadTask {
}
