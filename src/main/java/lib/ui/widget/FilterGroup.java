/*
 * Rebuilds its radio buttons from the filter list on each setFilters call, removing the old ones
 * first. Each button's id is its filter's id, so check and getCheckedRadioButtonId work in filter
 * ids.
 */
package lib.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import lib.ui.util.Dimens;

import java.util.List;

/**
 * A row of filters of which one is checked; the checked one shows in the accent colour.
 */
public class FilterGroup extends RadioGroup {
	public static class Filter {
		final int id;
		final String title;

		public Filter(int id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	public FilterGroup(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setFilters(List<Filter> filters) {
		removeAllViews();
		int padding = Dimens.dp2px(getContext(), 10);
		// The first matching state set wins, so the checked colour must come before the empty set,
		// which matches every state.
		ColorStateList colors = new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}},
				new int[] {0xFF1565C0, 0xFF616161});
		for (Filter filter : filters) {
			RadioButton button = new RadioButton(getContext());
			button.setId(filter.id);
			button.setText(filter.title);
			// With the radio circle removed, only the text shows, so colour alone marks the
			// checked filter.
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setPadding(padding, 0, padding, 0);
			button.setTextColor(colors);
			addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}
}
