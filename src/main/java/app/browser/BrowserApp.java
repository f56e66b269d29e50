package app.browser;

import android.app.Application;

import app.browser.core.Services;
import app.browser.data.manager.DataManager;
import app.browser.factory.ViewModelFactory;
import app.common.util.IntentUtils;
import app.settings.AppSettings;

import lib.download.Downloads;

/**
 * The app's start: hands the application context to the singletons the screens use.
 */
public class BrowserApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Services.init(this);
		DataManager.init(this);
		ViewModelFactory.init(this);
		AppSettings.init(this);
		Downloads.init(this);
		IntentUtils.init(this);
	}
}
