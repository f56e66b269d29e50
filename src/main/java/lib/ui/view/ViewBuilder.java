package lib.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The download screen's name for the common view builder.
 */
public class ViewBuilder<V extends View> extends lib.common.ui.builder.ViewBuilder<V> {
	public ViewBuilder(V view, ViewGroup.LayoutParams params) {
		super(view, params);
	}
}
