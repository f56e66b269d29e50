/*
 * get returns an instance only when notifications are enabled and, from API 33, POST_NOTIFICATIONS
 * is granted, and it creates the low-importance channel on each call. show posts one notification
 * per task, keyed by the id cast to int, so later calls replace earlier ones and cancel removes it
 * by that key.
 */
package app.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.yuewen.viagq.R;

import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;

/**
 * Shows a download's progress in a notification, one per task id.
 */
public class DownloadNotifier {
	private static final String CHANNEL = "downloads";
	private final Context context;

	private DownloadNotifier(Context context) {
		this.context = context;
	}

	/** Null where notifications can't be posted. */
	public static DownloadNotifier get(Context context) {
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		// && binds tighter than ||, so the permission is checked only on API 33 and up.
		if (!manager.areNotificationsEnabled() || Build.VERSION.SDK_INT >= 33 && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
			return null;
		manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW).setName(context.getString(R.string.x)).build());
		return new DownloadNotifier(context);
	}

	/** For tasks that ask for one; the bar goes once the task stops. */
	public void show(DownloadTask task) {
		if (!task.isNotificationVisible())
			return;
		boolean running = DownloadStatus.isRunning(task.getStatus());
		long total = task.getBytesTotal();
		// Running with an unknown total shows an indeterminate bar; once stopped, a max of 0
		// removes the bar and, no longer ongoing, the notification can be swiped away; 300 of 1200
		// bytes shows 25.
		NotificationManagerCompat.from(context).notify((int) task.getId(), new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(running ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
				.setContentTitle(task.getFileName())
				.setOngoing(running)
				.setProgress(running ? 100 : 0, total > 0 ? (int) (task.getBytesDownloaded() * 100 / total) : 0, running && total <= 0)
				.build());
	}

	public void cancel(long id) {
		NotificationManagerCompat.from(context).cancel((int) id);
	}
}
