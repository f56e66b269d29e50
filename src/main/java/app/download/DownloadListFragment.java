/*
 * Shows download tasks in a bottom sheet with a type filter strip, a date-sectioned list and a
 * bottom action bar, and lets the user add, start, pause, retry, rename, share, copy and delete
 * them. loadTasks merges tasks from the downloader, ImportedTasks and an ExtraTaskSource, then
 * filters and sorts them off the main thread. The result goes into an ObservableList whose
 * observer keeps the adapter, date sections and empty view in step. Progress and state callbacks,
 * registered in onResume and removed in onPause, update single rows by id through refreshTaskRow.
 * Starts go through DownloadChecker; when it asks for storage access, the task waits in
 * pendingTask until a permission grant or a folder pick resumes it.
 */
package app.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TitleBar;
import com.yuewen.viagq.R;

import app.common.fragment.SheetFragment;
import app.common.list.ListObserver;
import app.common.list.ObservableList;
import app.common.rx.LifecycleBinding;
import app.common.section.DateLabelProvider;
import app.common.section.DateSections;
import app.common.util.FileUtils;
import app.common.util.IntentUtils;
import app.common.util.PermissionRequests;
import app.common.util.PermissionUtils;
import app.common.util.RecyclerViews;
import app.common.util.TitleBars;
import app.pdf.PdfViewerFragment;
import app.settings.AppSettings;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lib.download.Downloader;
import lib.download.Downloads;
import lib.download.listener.TaskListener;
import lib.download.listener.TaskUpdateListener;
import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;
import lib.download.util.FileNames;
import lib.download.util.MimeTypes;
import lib.net.util.UrlUtils;
import lib.ui.bundle.BundleBuilder;
import lib.ui.contract.OpenTreeContract;
import lib.ui.dialog.DialogBuilder;
import lib.ui.section.Section;
import lib.ui.section.decoration.SectionDecoration;
import lib.ui.selection.SelectionHelper;
import lib.ui.util.CommonUtils;
import lib.ui.util.Dimens;
import lib.ui.util.FragmentLauncher;
import lib.ui.util.SystemUtils;
import lib.ui.view.ViewBuilder;
import lib.ui.widget.BottomActionBar;
import lib.ui.widget.FilterGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DownloadListFragment extends SheetFragment implements TaskListener, TaskUpdateListener {
   public RadioGroup filterGroup;
   public BottomActionBar actionBar;
   public BottomActionBar.Action selectAllAction;
   public SelectionHelper selectionMode;
   public RecyclerView listView;
   public View emptyView;
   public Downloader downloadManager;
   public ExtraTaskSource taskSource;
   /**
    * Starts at 0, which matchesFilter treats as "show everything" and which matches the R.id.b6
    * filter checked in populateFilters.
    */
   public int filterType = 0;
   public String savePath;
   /**
    * Backing list for the adapter; the adapter is built over getItems() of this same list, so
    * every change here must reach the adapter through the observer added in registerTaskListener.
    */
   public ObservableList<DownloadTask> taskList;
   public DownloadAdapter taskAdapter;
   public BottomActionBar.Action deleteAction;
   public BottomActionBar.Action editModeAction;
   public BottomActionBar.Action addAction;
   /**
    * Parallel to taskList: holds one section entry per row, keyed by create time, so the
    * SectionDecoration can ask which section a position belongs to.
    */
   public final DateSections decorations = new DateSections();
   /**
    * In edit mode a back press only leaves edit mode. Otherwise setEnabled(false) is called before the
    * activity's onBackPressed.
    */
   public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
         if (selectionMode.isEditMode()) {
            selectionMode.setEditMode(false);
         } else {
            this.setEnabled(false);
            DownloadListFragment.this.requireActivity().onBackPressed();
            this.setEnabled(true);
         }

      }
   };
   /**
    * Task waiting for storage access. It is set before a permission request or folder pick and
    * consumed by resumePendingTask; null means nothing is waiting.
    */
   public DownloadTask pendingTask = null;
   /**
    * On a granted runtime permission the waiting task is retried; nothing here runs on denial, so
    * pendingTask simply stays set.
    */
   public final ActivityResultLauncher<String> permissionLauncher = PermissionRequests.register(this, () -> this.onPermissionGranted());
   /**
    * Opens a document-tree picker seeded with the current save folder URI; the picked tree, or
    * null on cancel, arrives in onUriPicked.
    */
   public final ActivityResultLauncher<Uri> filePickerLauncher = this.registerForActivityResult(new OpenTreeContract(), DownloadListFragment.this::onUriPicked);

   private void onUriPicked(Uri uri) {
      // A null URI means the picker was cancelled; the save path and pending task are then left
      // untouched.
      if (uri != null) {
         // Persisting the grant keeps read and write access to the chosen tree after the app
         // restarts; the call exists only from API 19.
         if (Build.VERSION.SDK_INT >= 19) {
            this.requireContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
         }

         String newSavePath = uri.toString();
         AppSettings.getInstance().setDownloadPath(newSavePath);
         // savePath is read back from settings rather than copied from newSavePath, so the field
         // always holds whatever AppSettings actually stored.
         this.savePath = AppSettings.getInstance().getDownloadPath();
         this.resumePendingTask();
      }
   }

   private void onItemClick(View itemView, int position) {
      // In edit mode a tap only flips that row's selection and rebinds it; outside edit mode it
      // opens the task's file.
      if (this.selectionMode.isEditMode()) {
         this.selectionMode.toggle(position);
         this.taskAdapter.notifyItemChanged(position);
      } else {
         this.openTaskFile(this.taskList.get(position));
      }

   }

   private boolean onItemLongClick(View itemView, int position) {
      if (this.selectionMode.isEditMode()) {
         // Returning false leaves the long press unconsumed in edit mode, so no task menu appears
         // while selecting.
         return false;
      } else {
         this.showTaskMenu(itemView, position);
         return true;
      }
   }

   private void onTaskActionClick(View itemView, DownloadTask task) {
      // The row's action button toggles: a running task is paused by id, anything else goes
      // through DownloadChecker before being started.
      if (DownloadStatus.isRunning(task.getStatus())) {
         DownloadCommands.pause(this.requireContext(), task.getId());
      } else {
         // Result 1 saves the task before starting, 2 shows a toast and stops, 3 hands the task to
         // requestStoragePermission and stops; any other value starts it directly.
         int startResult = DownloadChecker.check(this.requireContext(), task, this.savePath);
         if (startResult == 1) {
            this.downloadManager.update(task);
         } else {
            if (startResult == 2) {
               SystemUtils.showToast(this.requireContext(), R.string.fw);
               return;
            }

            if (startResult == 3) {
               this.requestStoragePermission(task);
               return;
            }
         }

         DownloadCommands.start(this.requireContext(), task.getId());
      }

   }

   /**
    * Selection is tracked by position only; the task argument is part of the checker's signature
    * but not consulted.
    */
   private boolean isItemSelected(int position, DownloadTask task) {
      return this.selectionMode.isSelected(position);
   }

   private void onToolbarAction(View itemView, BottomActionBar.Action action) {
      int id = action.getId();
      if (id == R.id.dx) {
         this.showAddUrlDialog();
      } else if (id == R.id.dz) {
         this.selectionMode.setEditMode(!this.selectionMode.isEditMode());
      } else if (id == R.id.e2) {
         // Select-all works as a toggle over every row. With 5 rows and 3 selected it selects
         // range 0 to 5; with all 5 selected it clears them. An empty list returns early.
         int totalCount = this.taskAdapter.getItemCount();
         if (totalCount == 0) {
            return;
         }

         if (totalCount == this.selectionMode.getSelectedCount()) {
            this.selectionMode.unselectRange(0, totalCount);
         } else {
            this.selectionMode.selectRange(0, totalCount);
         }

         // Rebinding every row makes each one redraw its check state after the bulk change.
         this.taskAdapter.notifyItemRangeChanged(0, totalCount);
      } else if (id == R.id.dy) {
         this.deleteSelectedTasks();
      }

   }

   private Uri resolveTargetUri(DownloadTask task, String newName, String mimeType) {
      // First tries an in-place rename, which keeps the same URI. If that fails, a new file is
      // created in the task's save folder and the content moved into it.
      if (FileUtils.rename(this.requireContext(), task.getFileUri(), newName)) {
         return task.getFileUri();
      } else {
         Uri targetUri = FileUtils.createFile(this.requireContext(), task.getSaveDir(), newName, mimeType);
         if (FileUtils.move(this.requireContext(), task.getFileUri(), targetUri)) {
            return targetUri;
         }
         // Returning null makes the Maybe in onRenameConfirmed complete empty, so saveMovedFile is
         // not called and the task record stays as it was.
         return null;
      }
   }

   private void saveMovedFile(DownloadTask task, String mimeType, Uri targetUri) {
      // The stored name is read back from the target URI instead of the typed name, since the
      // created file may carry a different name than requested.
      task.setFileName(FileUtils.getName(this.requireContext(), targetUri));
      // A null MIME type means the new name had no usable extension, so the task's existing type
      // is kept.
      if (mimeType != null) {
         task.setMimeType(mimeType);
      }

      task.setFileUri(targetUri);
      this.downloadManager.update(task);
      // A null-progress refresh makes the adapter rebind the whole row with the new name.
      this.refreshTaskRow(task, false);
   }

   private void onRenameConfirmed(DownloadTask task, View dialogView, DialogBuilder.Result options) {
      if (!CommonUtils.isShorterThan(options.inputs, 1)) {
         String newName = options.inputs[0];
         // The comparison ignores case, so changing only the letter case of a name does nothing.
         if (!task.getFileName().equalsIgnoreCase(newName)) {
            // 46 is the character code for '.'. With index > 0 a name like ".txt" counts as having
            // no extension; "notes.md" gives index 5 and extension "md".
            int index = newName.lastIndexOf(46);
            String mimeType = index > 0 ? MimeTypes.fromExtension(newName.substring(index + 1), task.getMimeType()) : null;

            // The rename or move touches storage, so it runs on the io scheduler; the task is
            // updated on the main thread, tied to the view lifecycle through LifecycleBinding.
            Maybe.fromCallable(() -> this.resolveTargetUri(task, newName, mimeType)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).to(LifecycleBinding.bind(this.getViewLifecycleOwner())).subscribe((targetUri) -> this.saveMovedFile(task, mimeType, targetUri), Timber::e);
         }
      }
   }

   private int[] removeSelectedTasks(DialogBuilder.Result options) {
      // Positions come from SelectionHelper; the order they come in decides how deleteIndices
      // removes rows.
      int[] allIndices = this.selectionMode.getSelectedPositions(true);
      int[] selectedIndices = new int[allIndices.length];
      int selectedCount = 0;

      for (int index : allIndices) {
         DownloadTask task = this.taskAdapter.getTask(index);
         // Unfinished tasks always lose their partial file; a completed task's file is deleted
         // only when the dialog's checkbox was ticked.
         boolean canDelete = !DownloadStatus.isCompleted(task.getStatus()) || options.checked;
         // Only positions whose deletion succeeded are collected, so a failed task keeps its row.
         if (this.performTaskAction(task, canDelete)) {
            selectedIndices[selectedCount++] = index;
         }
      }

      // Trims the array to the successful count; with 4 selected and 3 removed, a length-3 array
      // is returned.
      return Arrays.copyOf(selectedIndices, selectedCount);
   }

   private void deleteIndices(int[] indices) {
      // Each removal goes through the ObservableList, whose observer updates the date sections,
      // the adapter and the empty view for that row.
      for (int index : indices) {
         this.taskList.remove(index);
      }

      // Leaving edit mode hides the selection actions once the batch is gone.
      this.selectionMode.setEditMode(false);
   }

   private void deleteSelectedAsync(View dialogView, DialogBuilder.Result options) {
      // Storage and downloader calls run on the io scheduler; the rows are removed on the main
      // thread afterwards.
      Single.fromCallable(() -> this.removeSelectedTasks(options)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).to(LifecycleBinding.bind(this.getViewLifecycleOwner())).subscribe((indices) -> this.deleteIndices(indices), Timber::e);
   }

   /**
    * Static accessors like this one are what the anonymous listeners in onViewCreated and
    * registerTaskListener call to reach the fragment's fields.
    */
   public static SelectionHelper getSelectionMode(DownloadListFragment fragment) {
      return fragment.selectionMode;
   }

   public static int getFilterType(DownloadListFragment fragment) {
      return fragment.filterType;
   }

   /**
    * Boxed Boolean so the value can be emitted by Single.fromCallable in deleteTask.
    */
   private Boolean removeTask(DownloadTask task, boolean canDelete) {
      return this.performTaskAction(task, canDelete);
   }

   public static void updateEmptyView(DownloadListFragment fragment, boolean empty) {
      fragment.setEmptyViewVisible(empty);
   }

   /**
    * Returns the value it stored; the filter listener in onViewCreated ignores the return.
    */
   public static int setFilterType(DownloadListFragment fragment, int filterType) {
      fragment.filterType = filterType;
      return filterType;
   }

   private void removeTaskIfConfirmed(int position, Boolean agree) {
      // The row is removed only after the deletion succeeded; position is the one captured when
      // the delete dialog opened.
      if (agree) {
         this.taskList.remove(position);
      }

   }

   public static ObservableList getTaskList(DownloadListFragment fragment) {
      return fragment.taskList;
   }

   public static void reloadTasks(DownloadListFragment fragment) {
      fragment.loadTasks();
   }

   private void deleteTask(boolean showStorageOption, DownloadTask task, int position, View dialogView, DialogBuilder.Result options) {
      // When no storage option was offered, meaning the task was not a completed regular download,
      // its file is always removed; otherwise the checkbox decides.
      boolean deleteDownloadFile = !showStorageOption || options.checked;
      Single.fromCallable(() -> this.removeTask(task, deleteDownloadFile)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).to(LifecycleBinding.bind(this.getViewLifecycleOwner())).subscribe((agree) -> this.removeTaskIfConfirmed(position, agree), Timber::e);
   }

   public static void scrollToTaskId(DownloadListFragment fragment, long taskId) {
      fragment.scrollToTaskIdNow(taskId);
   }

   public static DownloadAdapter getTaskAdapter(DownloadListFragment fragment) {
      return fragment.taskAdapter;
   }

   private void retryWithUri(DownloadTask task, Uri uri, View dialogView, DialogBuilder.Result options) {
      // The task is parked before the picker opens so onUriPicked can resume it with the new
      // folder.
      this.pendingTask = task;

      try {
         // The current content URI seeds the picker so it opens at the folder that failed.
         this.filePickerLauncher.launch(uri);
      } catch (Exception e) {
         Timber.w(e);
      }

   }

   public static void setEditModeFromUi(DownloadListFragment fragment, boolean editMode) {
      fragment.setEditMode(editMode);
   }

   public static BottomActionBar.Action getSelectAllAction(DownloadListFragment fragment) {
      return fragment.selectAllAction;
   }

   private void onAddUrlConfirmed(View dialogView, DialogBuilder.Result options) {
      // Two inputs are expected, URL then file name, matching the order they are added in
      // showAddUrlDialog.
      if (options.inputs == null || options.inputs.length < 2) {
         return;
      }

      String url = options.inputs[0];
      String fileName;
      // Anything that is not a valid network URL gets a toast and creates nothing.
      if (UrlUtils.isNetworkUrl(url) && UrlUtils.isValidUrl(url)) {
         fileName = options.inputs[1];
         if (fileName == null || fileName.isEmpty()) {
            // An empty name field falls back to a name derived from the URL alone.
            fileName = FileNames.guess(url, null, null);
         }

         String mimeType = "application/octet-stream";
         // "video.mp4" gives dotIndex 5 and looks up "mp4"; a name without a dot, or with only a
         // leading dot, keeps application/octet-stream.
         int dotIndex = fileName.lastIndexOf(46);
         if (dotIndex > 0) {
            mimeType = MimeTypes.fromExtension(fileName.substring(dotIndex + 1), "application/octet-stream");
         }

         DownloadTask task = new DownloadTask();
         task.setFileName(fileName);
         task.setSaveDir(this.savePath);
         task.setUrl(url);
         task.setNotificationVisible(true);
         task.setFlags(8);
         task.setMimeType(mimeType);
         task.setPriority(90);
         // New tasks are checked against the current save path before anything starts.
         int startResult = DownloadChecker.check(this.requireContext(), task, this.savePath);
         if (startResult == 2) {
            SystemUtils.showToast(this.requireContext(), R.string.fw);
            return;
         }

         if (startResult == 3) {
            // When storage access is needed the task is still enqueued and listed first, so it has
            // an id that resumePendingTask can start after access is granted.
            task.setId(this.downloadManager.enqueue(task));
            this.taskList.add(0, task);
            this.requestStoragePermission(task);
            return;
         }

         long downloadId = this.downloadManager.enqueue(task);
         task.setId(downloadId);
         // Only a positive id is started and shown; otherwise the task is neither started nor
         // added to the list.
         if (downloadId > 0L) {
            DownloadCommands.start(this.requireContext(), downloadId);
            this.taskList.add(0, task);
            // New tasks go to index 0, matching the newest-first sort, so scrolling to the top
            // reveals them.
            this.listView.scrollToPosition(0);
         }
      } else {
         SystemUtils.showToast(this.requireContext(), R.string.cw);
      }

   }

   public static BottomActionBar.Action getDeleteAction(DownloadListFragment fragment) {
      return fragment.deleteAction;
   }

   public static BottomActionBar getActionBar(DownloadListFragment fragment) {
      return fragment.actionBar;
   }

   private void retryTask(DownloadTask task, View dialogView, DialogBuilder.Result options) {
      boolean startTask = true;
      // A leftover file is deleted before a restart so the download begins from scratch.
      boolean fileExists = FileUtils.exists(this.requireContext(), task.getFileUri());
      if (fileExists) {
         startTask = FileUtils.delete(this.requireContext(), task.getFileUri());
         // If the old file cannot be deleted but the save folder has since changed, the task is
         // moved to the current folder and restarted there; if the folder is unchanged the retry
         // is dropped.
         if (!startTask && !this.savePath.equals(task.getSaveDir())) {
            task.setSaveDir(this.savePath);
            startTask = true;
         }
      }

      if (startTask) {
         int startResult = DownloadChecker.check(this.requireContext(), task, this.savePath);
         if (startResult == 2) {
            SystemUtils.showToast(this.requireContext(), R.string.fw);
            return;
         }

         if (startResult == 3) {
            this.requestStoragePermission(task);
            return;
         }

         // The task is saved first so the restart picks up any save-folder change made above.
         this.downloadManager.update(task);
         // Restart, not start, is used because retry begins the download again instead of resuming
         // it.
         DownloadCommands.restart(this.requireContext(), task.getId());
      }

   }

   public static DateSections getDecorations(DownloadListFragment fragment) {
      return fragment.decorations;
   }

   private void populateFilters(FilterGroup filterGroup) {
      List<FilterGroup.Filter> filters = new ArrayList<>();

      // Each filter id maps to a filter type in the checked-change listener in onViewCreated;
      // R.id.b6 maps to 0, which shows everything.
      filters.add(new FilterGroup.Filter(R.id.b6, this.getString(R.string.fz)));
      filters.add(new FilterGroup.Filter(R.id.b_, this.getString(R.string.g3)));
      filters.add(new FilterGroup.Filter(R.id.b8, this.getString(R.string.g1)));
      filters.add(new FilterGroup.Filter(R.id.b7, this.getString(R.string.g0)));
      filters.add(new FilterGroup.Filter(R.id.ba, this.getString(R.string.g4)));
      filters.add(new FilterGroup.Filter(R.id.bc, this.getString(R.string.g6)));
      filters.add(new FilterGroup.Filter(R.id.b9, this.getString(R.string.g2)));
      filters.add(new FilterGroup.Filter(R.id.bb, this.getString(R.string.g5)));
      filterGroup.setFilters(filters);
      // Checking b6 here matches the initial filterType of 0, so the strip and the list start in
      // agreement.
      filterGroup.check(R.id.b6);
   }

   /**
    * Text size unit 2 is sp. The empty view starts gone, and setEmptyViewVisible shows it.
    */
   private void styleEmptyView(TextView emptyView) {
      emptyView.setText(R.string.gi);
      emptyView.setTextSize(2, 22.0F);
      emptyView.setTextColor(CommonUtils.resolveColor(this.requireContext(), R.attr.a5));
      emptyView.setVisibility(8);
   }

   private void setupActionBar(BottomActionBar actionBar) {
      // Add is shown outside edit mode; select-all and delete start hidden and are swapped in by
      // setEditMode.
      this.addAction = new BottomActionBar.Action(R.id.dx, this.getString(R.string.a8));
      this.selectAllAction = new BottomActionBar.Action(R.id.e2, this.getString(R.string.oh));
      this.selectAllAction.setHidden(true);
      this.deleteAction = new BottomActionBar.Action(R.id.dy, this.getString(R.string.t));
      this.deleteAction.setEmphasized(true);
      // Delete starts disabled until the selection listener reports at least one selected row.
      this.deleteAction.setDisabled(true);
      this.deleteAction.setHidden(true);
      this.editModeAction = new BottomActionBar.Action(R.id.dz, this.getString(R.string.y));
      actionBar.addAction(this.addAction);
      actionBar.addAction(this.selectAllAction);
      actionBar.addAction(this.deleteAction);
      // The edit toggle goes at the end and is never hidden; setEmptyViewVisible only disables it.
      actionBar.addEndAction(this.editModeAction);
   }

   private void onTaskMenuSelected(int position, AdapterView<?> parent, View view, int which, long id) {
      // The menu item id carries the action; these ids are the ones given to each MenuItem in
      // showTaskMenu.
      int action = (int)id;
      if (action != 1) {
         if (action == 2) {
            this.showRetryDialog(position);
         } else if (action == 3) {
            this.confirmTaskDelete(position);
         } else if (action == 4) {
            this.copyTaskUrl(position);
         } else if (action == 5) {
            this.shareTaskUrl(position);
         }
      } else {
         this.renameTask(position);
      }

   }

   private List collectTasks() {
      List<DownloadTask> allTasks = new ArrayList<>();
      // Three sources are merged: the downloader's own tasks, all imported tasks and the extra
      // task source. Filtering then runs on the combined list.
      allTasks.addAll(this.downloadManager.getTasks());
      allTasks.addAll(ImportedTasks.query(this.requireContext(), ImportedTasks.ALL));
      allTasks.addAll(this.taskSource.getTasks());
      List<DownloadTask> filteredTasks = new ArrayList<>();

      for (DownloadTask task : allTasks) {
         if (this.matchesFilter(task)) {
            filteredTasks.add(task);
         }
      }

      // Newest first by create time, ties broken by larger id first. For create times 90 and 100
      // the delta is 10, so 1 is returned and the newer task sorts ahead.
      Collections.sort(filteredTasks, (first, second) -> {
         long delta = second.getCreateTime() - first.getCreateTime();
         if (delta == 0L) {
            delta = second.getId() - first.getId();
         }

         // The long delta is reduced to its sign instead of being cast to int, which could
         // overflow and flip the order for large differences.
         return delta > 0L ? 1 : (delta < 0L ? -1 : 0);
      });
      return filteredTasks;
   }

   private void scrollToItem(int index) {
      // Rebinding before scrolling makes the row show the task object just put into the list.
      this.taskAdapter.notifyItemChanged(index);
      this.listView.scrollToPosition(index);
   }

   private void applyTasks(List tasks) {
      // Edit mode survives a reload only when the new list has rows; with an empty list it is
      // switched off.
      this.selectionMode.setEditMode(this.selectionMode.isEditMode() && !tasks.isEmpty());
      if (this.selectionMode.isEditMode()) {
         // Stale selections are cleared because positions no longer point at the same tasks after
         // a reload.
         this.selectionMode.unselectRange(0, tasks.size());
      }

      // setItems goes through onReset in the observer, which rebuilds the date sections and
      // refreshes the empty view.
      this.taskList.setItems(tasks);
   }

   private void onPermissionGranted() {
      this.resumePendingTask();
   }

   /**
    * Builds the argument bundle read back by isDraggable.
    */
   public static Bundle createArguments(boolean draggable) {
      Bundle args = new Bundle();
      args.putBoolean("draggable", draggable);
      return args;
   }

   public final void openTaskFile(DownloadTask task) {
      // On API 24 and above no check is made; below it PermissionUtils.check must pass before a
      // file is opened.
      if (Build.VERSION.SDK_INT >= 24 || PermissionUtils.check(this, 0)) {
         // Only completed tasks open; tapping an unfinished row does nothing.
         if (task != null && DownloadStatus.isCompleted(task.getStatus())) {
            if (!FileUtils.exists(this.requireContext(), task.getFileUri())) {
               SystemUtils.showToast(this.requireContext(), R.string.he);
               return;
            }

            // Stays false when startActivity throws, for example when no app can handle the
            // intent.
            boolean openSuccess = false;

            try {
               Intent intent = IntentUtils.createViewIntent(task);
               this.requireContext().startActivity(intent);
               openSuccess = true;
            } catch (Exception e) {
               // no app could open the file; handled below
            }

            if (!openSuccess) {
               // A PDF that no app could open falls back to the in-app viewer on API 21 and above,
               // which gets the file URI as a string plus the display name.
               if (Build.VERSION.SDK_INT >= 21 && "application/pdf".equals(task.getMimeType())) {
                  FragmentLauncher.start(this, PdfViewerFragment.class, BundleBuilder.create().putString("pdfPath", task.getFileUri().toString()).putString("pdfName", task.getFileName()).build());
               } else {
                  SystemUtils.showToast(this.requireContext(), R.string.m0);
               }
            }
         }
      }

   }

   public final void renameTask(int position) {
      DownloadTask task = this.taskList.get(position);
      // Rename is offered only for completed tasks; for other tasks no dialog opens.
      if (DownloadStatus.isCompleted(task.getStatus())) {
         DialogBuilder dialog = DialogBuilder.create(this.requireContext()).setTitle(this.getString(R.string.ne)).addInput(1, task.getFileName(), task.getFileName(), InputType.TYPE_CLASS_TEXT);
         dialog.configureView(1, (dialogView) -> {
            EditText editText = (EditText)dialogView;
            editText.setSelectAllOnFocus(true);
            editText.setOnFocusChangeListener((view, hasFocus) -> {
               if (hasFocus) {
                  String fileName = editText.getText().toString();
                  int dotIndex = fileName.lastIndexOf(".");
                  // When the dot is within the last six characters only the base name is selected.
                  // "report.pdf" has length 10 and dotIndex 6, 10 - 6 = 4, so "report" is
                  // selected. "data.backupfile" gives 11 and selects everything.
                  if (dotIndex != -1 && fileName.length() - dotIndex < 7) {
                     editText.setSelection(0, dotIndex);
                  } else {
                     editText.selectAll();
                  }
               }

            });
         }).setPositiveButton(android.R.string.ok, (dialogView, options) -> this.onRenameConfirmed(task, dialogView, options)).setNegativeButton(android.R.string.cancel, null).show();
      }
   }

   @Override
   public void onDestroyView() {
      // Balances the register call made in onViewCreated for this view.
      this.taskSource.unregister(this.requireContext());
      super.onDestroyView();
   }

   public final void deleteSelectedTasks() {
      // Does nothing outside edit mode or with an empty selection; the dialog shows the selected
      // count.
      if (this.selectionMode.isEditMode() && this.selectionMode.getSelectedCount() > 0) {
         DialogBuilder.create(this.requireContext()).setTitle(R.string.t).setMessage(this.getString(R.string.kg, this.selectionMode.getSelectedCount())).setCheckBox(this.getString(R.string.kc), false).setPositiveButton(android.R.string.ok, (dialog, options) -> this.deleteSelectedAsync(dialog, options)).setNegativeButton(android.R.string.cancel, null).show();
      }

   }

   public final void confirmTaskDelete(int position) {
      DownloadTask task = this.taskList.get(position);
      // The file checkbox is offered only for completed non-imported tasks; for anything else no
      // checkbox text is set.
      boolean canDeleteDownloadFile = DownloadStatus.isCompleted(task.getStatus()) && !(task instanceof ImportedTask);
      DialogBuilder dialog = DialogBuilder.create(this.requireContext()).setTitle(R.string.t).setMessage(canDeleteDownloadFile ? R.string.kd : R.string.ke);
      String checkBoxText = canDeleteDownloadFile ? this.getString(R.string.kc) : null;
      dialog.setCheckBox(checkBoxText, false).setPositiveButton(android.R.string.ok, (dialogView, options) -> this.deleteTask(canDeleteDownloadFile, task, position, dialogView, options)).setNegativeButton(android.R.string.cancel, null).show();
   }

   @Override
   public void onTaskProgress(DownloadTask task, long bytesDownloaded, long bytesTotal) {
      // Progress events pass true so the row gets a payload update instead of a full rebind.
      this.refreshTaskRow(task, true);
   }

   public final void requestStoragePermission(DownloadTask task) {
      // Cleared first so a previously waiting task is not resumed by this request.
      this.pendingTask = null;
      if (this.savePath.startsWith("content://")) {
         Uri uri = Uri.parse(this.savePath);
         DialogBuilder.create(this.requireContext()).setTitle(this.getString(R.string.so)).setMessage(this.getString(R.string.ku)).setPositiveButton(android.R.string.ok, (dialog, options) -> this.retryWithUri(task, uri, dialog, options)).setNegativeButton(android.R.string.cancel, null).show();
      } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
         this.pendingTask = task;

         try {
            // Launching can throw, for example if the fragment is not in a state to start
            // requests; the failure is only logged.
            this.permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
         } catch (Exception e) {
            Timber.w(e);
         }
      }

   }

   public final void showAddUrlDialog() {
      DialogBuilder.create(this.requireContext()).setTitle(R.string.a8).addInput(0, "https://", R.string.ig, InputType.TYPE_CLASS_TEXT).addInput(1, "", R.string.hf, InputType.TYPE_CLASS_TEXT).setPositiveButton(R.string.w, (dialog, options) -> this.onAddUrlConfirmed(dialog, options)).setNegativeButton(android.R.string.cancel, null).show();
   }

   public final void showRetryDialog(int position) {
      DownloadTask task = this.taskList.get(position);
      DialogBuilder.create(this.requireContext()).setTitle(R.string.ah).setMessage(this.getString(R.string.ks, task.getFileName())).setPositiveButton(android.R.string.ok, (dialog, options) -> this.retryTask(task, dialog, options)).setNegativeButton(android.R.string.cancel, null).show();
   }

   public final void resumePendingTask() {
      if (this.pendingTask != null) {
         // Re-runs the start check with the possibly updated savePath.
         int startResult = DownloadChecker.check(this.requireContext(), this.pendingTask, this.savePath);
         // On result 2 or 3 pendingTask is kept, so a later grant or folder pick tries again.
         if (startResult == 2) {
            SystemUtils.showToast(this.requireContext(), R.string.fw);
         } else if (startResult != 3) {
            if (startResult == 1) {
               this.downloadManager.update(this.pendingTask);
            }

            DownloadCommands.start(this.requireContext(), this.pendingTask.getId());
            // Cleared only after a start was issued.
            this.pendingTask = null;
         }
      }

   }

   public final void setEditMode(boolean editMode) {
      // Swaps the edit toggle title and shows either the add action or the select-all and delete
      // pair, never both groups.
      this.editModeAction.setTitle(this.getString(editMode ? R.string.fn : R.string.y));
      this.selectAllAction.setHidden(!editMode);
      this.deleteAction.setHidden(!editMode);
      this.addAction.setHidden(editMode);
      // All four actions are redrawn together so their visibility changes show at once.
      this.actionBar.refreshActions(this.editModeAction, this.selectAllAction, this.deleteAction, this.addAction);
   }

   public final void shareTaskUrl(int position) {
      // Sharing requires PermissionUtils.check to pass; otherwise nothing happens.
      if (PermissionUtils.check(this, 2)) {
         DownloadTask task = this.taskList.get(position);
         // The file itself is shared first; only if that fails is the download URL shared as text,
         // and only when it is non-empty.
         if (!IntentUtils.shareFile(this.requireContext(), task.getFileUri(), task.getMimeType()) && task.getUrl() != null && !task.getUrl().isEmpty()) {
            IntentUtils.shareText(this.requireContext(), task.getUrl());
         }

      }
   }

   public final void showTaskMenu(View anchor, int position) {
      List<DialogBuilder.MenuItem> items = new ArrayList<>();
      DownloadTask task = this.taskList.get(position);
      int status = task.getStatus();
      // Item ids must match onTaskMenuSelected: 1 rename, 2 retry, 3 delete, 4 copy URL, 5 share.
      if (DownloadStatus.isCompleted(status)) {
         items.add(new DialogBuilder.MenuItem(1, this.getString(R.string.ne)));
      }

      // Retry needs a URL and a stopped regular download; extra and imported tasks are never
      // offered it.
      if (!DownloadStatus.isRunning(status) && !(task instanceof ExtraTask) && !(task instanceof ImportedTask) && task.getUrl() != null && !task.getUrl().isEmpty()) {
         items.add(new DialogBuilder.MenuItem(2, this.getString(R.string.ah)));
      }

      if (task.getUrl() != null && !task.getUrl().isEmpty()) {
         items.add(new DialogBuilder.MenuItem(4, this.getString(R.string.p)));
      }

      // Share and delete are always present, so the menu is never empty.
      items.add(new DialogBuilder.MenuItem(5, this.getString(R.string.ao)));
      items.add(new DialogBuilder.MenuItem(3, this.getString(R.string.t)));
      DialogBuilder.create(this.requireContext()).setItems(items, (parent, view, which, id) -> this.onTaskMenuSelected(position, parent, view, which, id)).showAsDropDown(anchor);
   }

   @Override
   public void onPause() {
      // Removing listeners on pause stops row updates while the fragment is not visible; onResume
      // adds them back and reloads.
      this.downloadManager.removeTaskListener(this);
      this.downloadManager.removeTaskUpdateListener(this);
      super.onPause();
   }

   public final void scrollToTaskIdNow(long downloadId) {
      // Both views exist only after onViewCreated, so callbacks that arrive earlier are ignored.
      if (this.taskAdapter != null && this.listView != null) {
         // Only ExtraTask rows are searched, because the ids reported by the extra source belong
         // to that kind of task.
         int taskIndex = this.indexOfTaskId(downloadId, true);
         if (taskIndex == -1) {
            return;
         }

         // The fresh copy is fetched from the extra source; if it is gone the row is left
         // unchanged.
         DownloadTask task = this.taskSource.find(downloadId);
         if (task == null) {
            return;
         }

         // Replacing the item in the backing list skips the observer, so the post below does the
         // rebind itself.
         this.taskList.getItems().set(taskIndex, task);

         // Posting defers the rebind and scroll to the view's message queue instead of running
         // them inside this callback.
         this.listView.post(() -> this.scrollToItem(taskIndex));
      }

   }

   public final void refreshTaskRow(DownloadTask task, boolean progress) {
      if (task != null && this.listView != null && this.taskAdapter != null) {
         // Only regular rows are matched, so an ExtraTask with the same id is never refreshed by
         // downloader events.
         int taskIndex = this.indexOfTaskId(task.getId(), false);
         if (taskIndex == -1) {
            return;
         }

         // Progress updates pass payload 1 and state changes pass null; the observer forwards the
         // payload to notifyItemChanged.
         this.taskList.update(taskIndex, task, progress ? Integer.valueOf(1) : null);
      }
   }

   /**
    * Listeners are added here and removed in onPause. The list is reloaded each time, so changes made
    * while detached appear.
    */
   @Override
   public void onResume() {
      super.onResume();
      this.downloadManager.addTaskListener(this);
      this.downloadManager.addTaskUpdateListener(this);
      // Reloads so changes made while paused appear.
      this.loadTasks();
   }

   @Override
   public void onTaskStateChanged(DownloadTask task, int oldState, int newState) {
      this.refreshTaskRow(task, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Tied to the view lifecycle owner, so the callback is removed when the view is destroyed.
      this.requireActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), this.backPressedCallback);
      this.filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An unknown checked id keeps the current filter type, so nothing reloads.
            int newFilterType = getFilterType(DownloadListFragment.this);
            if (checkedId == R.id.b6) {
               newFilterType = 0;
            } else if (checkedId == R.id.b7) {
               newFilterType = 3;
            } else if (checkedId == R.id.b8) {
               newFilterType = 5;
            } else if (checkedId == R.id.b_) {
               newFilterType = 6;
            } else if (checkedId == R.id.ba) {
               newFilterType = 7;
            } else if (checkedId == R.id.bc) {
               newFilterType = 2;
            } else if (checkedId == R.id.bb) {
               newFilterType = 8;
            } else if (checkedId == R.id.b9) {
               newFilterType = 1;
            }

            // Reloads only on a real change, so re-checking the active filter does no work.
            if (newFilterType != getFilterType(DownloadListFragment.this)) {
               setFilterType(DownloadListFragment.this, newFilterType);
               reloadTasks(DownloadListFragment.this);
            }

         }
      });
      // Added and updated extra tasks scroll the list to their row; the source must exist before
      // loadTasks, because collectTasks reads from it.
      this.taskSource = new ExtraTaskSource(this.requireContext(), new ExtraTaskSource.Listener() {
         @Override
         public void onTaskAdded(long taskId) {
            scrollToTaskId(DownloadListFragment.this, taskId);
         }

         @Override
         public void onTaskUpdated(long taskId) {
            scrollToTaskId(DownloadListFragment.this, taskId);
         }
      });
      this.taskSource.register(this.requireContext());
      // The downloader must be set before loadTasks and before the first onResume.
      this.downloadManager = Downloads.get(this.requireContext());
      this.listView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
      RecyclerViews.setupScrollBars(this.listView);
      RecyclerViews.setupOverScroll(this.listView);
      RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
      // A zero change duration stops the change animation from flickering rows on frequent
      // progress updates.
      itemAnimator.setChangeDuration(0L);
      this.listView.setItemAnimator(itemAnimator);
      this.decorations.setLabelProvider(new DateLabelProvider(this.requireContext()));
      // The decoration asks the date sections for each position's section, so the sections must
      // stay in step with taskList.
      SectionDecoration separator = new SectionDecoration(this.requireContext(), this.decorations::getSection);
      separator.setColor(CommonUtils.resolveColor(this.requireContext(), R.attr.f));
      this.listView.addItemDecoration(separator);
      this.taskList = new ObservableList<>();
      this.selectionMode = new SelectionHelper();
      this.selectionMode.setListener(new SelectionHelper.Listener() {
         @Override
         public void onSelectionChanged(int count) {
            // All counts as selected only on a non-empty list where the selected count equals the
            // row count.
            boolean allSelected = getTaskAdapter(DownloadListFragment.this).getItemCount() > 0 && getTaskAdapter(DownloadListFragment.this).getItemCount() == count;
            getSelectAllAction(DownloadListFragment.this).setTitle(allSelected ? DownloadListFragment.this.getString(R.string.cv) : DownloadListFragment.this.getString(R.string.oh));
            getDeleteAction(DownloadListFragment.this).setDisabled(count <= 0);
            getDeleteAction(DownloadListFragment.this).setHighlighted(count > 0);
            // With count 0 the plain delete title is used; otherwise a title with the count.
            getDeleteAction(DownloadListFragment.this).setTitle(count == 0 ? DownloadListFragment.this.getString(R.string.t) : DownloadListFragment.this.getString(R.string.el, count));
            getActionBar(DownloadListFragment.this).refreshActions(getSelectAllAction(DownloadListFragment.this), getDeleteAction(DownloadListFragment.this));
         }

         @Override
         public void onEditModeChanged(boolean editMode) {
            getTaskAdapter(DownloadListFragment.this).setEditMode(editMode);
            // Every row is rebound so each one shows or hides its selection state.
            getTaskAdapter(DownloadListFragment.this).notifyDataSetChanged();
            setEditModeFromUi(DownloadListFragment.this, editMode);
            if (editMode) {
               // Entering edit mode refreshes the action bar with the current count, which may be
               // left over from earlier.
               this.onSelectionChanged(getSelectionMode(DownloadListFragment.this).getSelectedCount());
            }

         }
      });
      // The adapter is given the list's backing items, so it reads the same data the observer
      // reports on.
      this.taskAdapter = new DownloadAdapter(this.taskList.getItems());
      this.taskAdapter.setOnItemClickListener((itemView, position) -> this.onItemClick(itemView, position));
      this.taskAdapter.setOnItemLongClickListener((itemView, position) -> this.onItemLongClick(itemView, position));
      this.taskAdapter.setOnActionClickListener((itemView, task) -> this.onTaskActionClick(itemView, task));
      this.taskAdapter.setSelectedChecker((position, task) -> this.isItemSelected(position, task));
      this.listView.setAdapter(this.taskAdapter);
      // The observer must be added before the first load so the initial onReset reaches the
      // adapter.
      this.registerTaskListener();
      this.loadTasks();
      // loadTasks is asynchronous, so savePath is set before its result is applied on the main
      // thread.
      this.savePath = AppSettings.getInstance().getDownloadPath();
      this.actionBar.setOnActionClickListener((actionView, action) -> this.onToolbarAction(actionView, action));
   }

   @Override
   public boolean isDraggable() {
      // Draggable by default: without arguments or without the key the result is true.
      return this.getArguments() == null || this.getArguments().getBoolean("draggable", true);
   }

   @Override
   public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
      // The filter strip is 36dp tall; the list and empty view use the same top margin so they
      // start below it.
      HorizontalScrollView filterScroll = new ViewBuilder<>(new HorizontalScrollView(this.requireContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp2px(this.requireContext(), 36.0F))).apply((scrollView) -> {
         scrollView.setHorizontalScrollBarEnabled(false);
         scrollView.setVerticalScrollBarEnabled(false);
      }).build();
      this.filterGroup = new ViewBuilder<>(new FilterGroup(this.requireContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).paddingHorizontal(Dimens.dp2px(this.requireContext(), 12.0F)).apply((group) -> this.populateFilters(group)).build();
      // The 48dp bottom margin matches the action bar's height so the last row is not hidden
      // behind it.
      this.listView = new ViewBuilder<>(new RecyclerView(this.requireContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).marginTop(Dimens.dp2px(this.requireContext(), 36.0F)).marginBottom(Dimens.dp2px(this.requireContext(), 48.0F)).build();
      // Centered in the space between the filter strip and the action bar.
      this.emptyView = new ViewBuilder<>(new TextView(this.requireContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).marginTop(Dimens.dp2px(this.requireContext(), 36.0F)).marginBottom(Dimens.dp2px(this.requireContext(), 48.0F)).gravity(Gravity.CENTER).apply((target) -> this.styleEmptyView(target)).build();
      this.actionBar = new ViewBuilder<>(new BottomActionBar(this.requireContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp2px(this.requireContext(), 48.0F))).gravity(Gravity.BOTTOM).apply((actionBarView) -> this.setupActionBar(actionBarView)).build();
      FrameLayout root = new ViewBuilder<>(new FrameLayout(this.requireContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).build();
      filterScroll.addView(this.filterGroup);
      root.addView(filterScroll);
      root.addView(this.listView);
      root.addView(this.emptyView);
      // The action bar is added last so it is drawn above the list.
      root.addView(this.actionBar);
      return root;
   }

   @Override
   public void onSetupTitleBar(TitleBar titleBar) {
      super.onSetupTitleBar(titleBar);
      TitleBars.setTitle(titleBar, this.getString(R.string.x));
   }

   public final void copyTaskUrl(int position) {
      DownloadTask task = this.taskList.get(position);
      // Nothing is copied for tasks without a URL.
      if (task.getUrl() != null && !task.getUrl().isEmpty()) {
         SystemUtils.copyText(this.requireContext(), task.getUrl(), this.getString(R.string.t2));
      }

   }

   public final boolean performTaskAction(DownloadTask task, boolean deleteDownloadFile) {
      boolean success = true;
      // Imported tasks only lose their imported record, and the result is that call's success
      // flag.
      if (task instanceof ImportedTask) {
         success = ImportedTasks.delete(this.requireContext(), task);
      } else if (task instanceof ExtraTask) {
         // Extra tasks are deleted through the extra source; the result is not checked, so success
         // stays true.
         this.taskSource.delete(task.getId(), deleteDownloadFile);
      } else {
         // Regular tasks are removed from the downloader first; the file and notification are
         // touched only if that succeeded.
         success = this.downloadManager.remove(task.getId());
         if (success) {
            if (deleteDownloadFile) {
               FileUtils.delete(this.requireContext(), task.getFileUri());
            }

            DownloadNotifier notifier = DownloadNotifier.get(this.requireContext());
            // The notification for the removed id is cancelled 500 ms later through the list
            // view's handler.
            this.listView.postDelayed(() -> {
               if (notifier != null) {
                  notifier.cancel(task.getId());
               }

            }, 500L);
         }
      }

      return success;
   }

   public final boolean matchesFilter(DownloadTask task) {
      // Filter type 0 accepts every task without looking at its name.
      if (this.filterType == 0) {
         return true;
      } else {
         // "Song.MP3" gives extension "mp3" in lower case and whatever MIME type MimeTypes returns
         // for it. A name with no dot, or only a leading dot, keeps both empty.
         int index = task.getFileName().lastIndexOf(46);
         String extension = "";
         String mimeType = "";
         if (index > 0) {
            extension = task.getFileName().substring(index + 1).toLowerCase(Locale.ROOT);
            mimeType = MimeTypes.fromExtension(extension, "");
         }

         int taskFilterType = this.classifyFileType(extension, mimeType);
         // The task passes only when its classified type equals the selected filter type.
         return this.filterType == taskFilterType;
      }
   }

   // Maps an extension and MIME type to the filter type used by the filter group.
   public final int classifyFileType(String extension, String mimeType) {
      // With no extension and no MIME type the task falls into type 8, the same bucket as
      // unmatched files.
      if (TextUtils.isEmpty(extension) && TextUtils.isEmpty(mimeType)) {
         return 8;
      } else if (mimeType.startsWith("audio/")) {
         return 1;
      } else if (mimeType.startsWith("video/")) {
         return 2;
      } else if (mimeType.startsWith("image/")) {
         return 7;
      } else if (extension.equals("apk") || extension.equals("xapk")) {
         return 3;
      } else {
         // Both lists are wrapped in commas so only whole extensions match. "ts" matches ",ts,",
         // but a lone "t" does not.
         String docPattern = ",mht,docx,doc,xml,xul,xls,xlsx,json,jsonld,epub,js,pdf,ppt,pptx,ts,azw,rtf,odp,ods,odt,sh,php,py,";
         String archivePattern = ",zip,gzip,tar,rar,7z,z,tgz,gtar,bz,bz2,";
         // Any text/ type, or an extension in the document list, gives 6. Otherwise an extension
         // in the archive list gives 5, and anything else gives 8.
         if (!mimeType.startsWith("text/") && (extension.isEmpty() || !docPattern.contains("," + extension + ","))) {
            return !extension.isEmpty() && archivePattern.contains("," + extension + ",") ? 5 : 8;
         } else {
            return 6;
         }
      }
   }

   /**
    * extraTask picks which kind of row may match: ExtraTask rows when true, all others when false.
    * An ExtraTask and another task sharing the same id therefore never resolve to each other's
    * row. Returns -1 when nothing matches.
    */
   public final int indexOfTaskId(long downloadId, boolean extraTask) {
      List<DownloadTask> taskList = this.taskList.getItems();
      int listSize = taskList.size();

      for(int i = 0; i < listSize; ++i) {
         // instanceof binds tighter than ==, so this compares extraTask with whether the row is an
         // ExtraTask, then checks the id.
         if (extraTask == taskList.get(i) instanceof ExtraTask && taskList.get(i).getId() == downloadId) {
            return i;
         }
      }

      return -1;
   }

   public final void registerTaskListener() {
      this.taskList.addObserver(new ListObserver<DownloadTask>() {
         @Override
         public void onReset(List<DownloadTask> list) {
            // Create times are scaled by 1000 here, as in onInserted, so both paths key the
            // sections the same way.
            getDecorations(DownloadListFragment.this).setItems(list, (task) -> task.getCreateTime() * 1000L);
            getTaskAdapter(DownloadListFragment.this).notifyDataSetChanged();
            updateEmptyView(DownloadListFragment.this, list.isEmpty());
         }

         @Override
         public void onInserted(int position, DownloadTask task) {
            getDecorations(DownloadListFragment.this).insert(task.getCreateTime() * 1000L);
            getTaskAdapter(DownloadListFragment.this).notifyItemInserted(position);
            // After an insert the list cannot be empty, so the empty view is hidden without
            // checking the list.
            updateEmptyView(DownloadListFragment.this, false);
         }

         @Override
         public void onRemoved(int position, DownloadTask task) {
            // The section is read before removal, because afterwards the position may belong to
            // another section.
            Section extra = getDecorations(DownloadListFragment.this).getSection(position);
            getDecorations(DownloadListFragment.this).remove(position);
            getTaskAdapter(DownloadListFragment.this).notifyItemRemoved(position);
            // When the removed row closed its section, the row above is rebound with a FALSE
            // payload so its section drawing can update.
            if (extra.isLast()) {
               getTaskAdapter(DownloadListFragment.this).notifyItemChanged(position - 1, Boolean.FALSE);
            }

            // Emptiness is checked on the list itself after the removal.
            updateEmptyView(DownloadListFragment.this, getTaskList(DownloadListFragment.this).isEmpty());
         }

         @Override
         public void onChanged(int position, DownloadTask task, Object payload) {
            getTaskAdapter(DownloadListFragment.this).notifyItemChanged(position, payload);
         }
      });
   }

   public final void loadTasks() {
      // Collecting hits the downloader and storage, so it runs on the io scheduler; the result is
      // applied on the main thread, tied to the view lifecycle through LifecycleBinding.
      Single.fromCallable(() -> this.collectTasks()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).to(LifecycleBinding.bind(this.getViewLifecycleOwner())).subscribe((tasks) -> this.applyTasks(tasks), Timber::e);
   }

   public final void setEmptyViewVisible(boolean showEmptyView) {
      // The list's visibility records the current state: 8 is GONE, so a hidden list means the
      // empty view is showing.
      boolean isListHidden = this.listView.getVisibility() == 8;
      // Acts only on a change, so repeated calls with the same value do nothing.
      if (showEmptyView != isListHidden) {
         // With nothing to select, the edit toggle is disabled.
         this.editModeAction.setDisabled(showEmptyView);
         this.actionBar.refreshAction(this.editModeAction);
         if (showEmptyView) {
            this.listView.setVisibility(8);
            this.emptyView.setVisibility(0);
            // The filter strip is hidden only when the "all" filter shows nothing; under any other
            // filter it stays so the user can switch back.
            if (this.filterType == 0) {
               this.filterGroup.setVisibility(8);
            }
         } else {
            this.listView.setVisibility(0);
            this.emptyView.setVisibility(8);
            this.filterGroup.setVisibility(0);
         }

      }
   }
}
