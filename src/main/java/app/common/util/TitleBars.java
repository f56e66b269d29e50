/*
 * Sets a TitleBar's title by passing the string straight through.
 */
package app.common.util;

import com.tuyafeng.support.widget.TitleBar;

/**
 * Title bar helpers.
 */
public final class TitleBars {
	public static void setTitle(TitleBar titleBar, String title) {
		titleBar.setTitle(title);
	}
}
