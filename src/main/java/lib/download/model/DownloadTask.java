/*
 * Holds one download's fields as plain get and set pairs with no checks; Downloader writes these
 * fields to its table and rebuilds tasks from it.
 */
package lib.download.model;

import android.net.Uri;

/**
 * A download. saveDir is a file path or a content:// tree; bytesTotal is -1 while unknown.
 */
public class DownloadTask {
	/**
	 * A new task takes its createTime from the current time in seconds (milliseconds divided by
	 * 1000), starts with zero bytes done and a bytesTotal of -1 for unknown, and keeps id 0 until
	 * it is set.
	 */
	private long id, createTime = System.currentTimeMillis() / 1000, bytesDownloaded, bytesTotal = -1;
	private String url, fileName, saveDir, mimeType;
	private Uri fileUri;
	/**
	 * status starts at 0, which is DownloadStatus.NEW.
	 */
	private int status, flags, priority;
	private boolean notificationVisible;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public Uri getFileUri() {
		return fileUri;
	}

	/**
	 * Where the saved file is, if anywhere; Downloader stores it as a string and can read it back
	 * as null.
	 */
	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** In seconds. */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isNotificationVisible() {
		return notificationVisible;
	}

	public void setNotificationVisible(boolean notificationVisible) {
		this.notificationVisible = notificationVisible;
	}

	public long getBytesDownloaded() {
		return bytesDownloaded;
	}

	public void setBytesDownloaded(long bytesDownloaded) {
		this.bytesDownloaded = bytesDownloaded;
	}

	public long getBytesTotal() {
		return bytesTotal;
	}

	/**
	 * Kept at -1 while the size is unknown, so a progress fraction has to check for that before
	 * dividing.
	 */
	public void setBytesTotal(long bytesTotal) {
		this.bytesTotal = bytesTotal;
	}
}
