package app.download;

import lib.download.model.DownloadTask;

/**
 * A file imported into the download list; ImportedTasks keeps its record.
 */
public class ImportedTask extends DownloadTask {
}
