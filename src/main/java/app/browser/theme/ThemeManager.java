package app.browser.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuewen.viagq.R;

import lib.common.ui.util.ResourceUtils;

/**
 * Gives views the current theme's colours.
 */
public final class ThemeManager {
	private static final ThemeManager INSTANCE = new ThemeManager();

	public static ThemeManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The row's first text gets the theme's text colour, later ones its secondary text colour.
	 */
	public void applyTo(View row) {
		apply(row, new boolean[1]);
	}

	private void apply(View view, boolean[] titled) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(ResourceUtils.getAttrColor(view.getContext(), titled[0] ? R.attr.a3 : R.attr.a4));
			titled[0] = true;
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				apply(((ViewGroup) view).getChildAt(i), titled);
		}
	}
}
