/*
 * Holds one factory, made by init, that builds the screens' view models from the stored context
 * and the bookmark store in Services; getInstance returns null until init runs.
 */
package app.browser.factory;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.bookmark.ui.FolderModel;
import app.browser.bookmark.BookmarkModel;
import app.browser.core.Services;

/**
 * Creates the screens' view models with the app's context and stores.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
	private static ViewModelFactory instance;
	private final Context context;

	private ViewModelFactory(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		instance = new ViewModelFactory(context);
	}

	public static ViewModelFactory getInstance() {
		return instance;
	}

	@NonNull
	@Override
	public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
		if (modelClass == FolderModel.class)
			return modelClass.cast(new FolderModel(context, Services.getBookmarkStore()));
		// Every class other than FolderModel gets a BookmarkModel; the cast throws
		// ClassCastException unless the requested class is BookmarkModel or one of its supertypes.
		return modelClass.cast(new BookmarkModel(Services.getBookmarkStore()));
	}
}
