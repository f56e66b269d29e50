package lib.support.ui.builder;

import android.view.View;
import android.view.ViewGroup;

/**
 * The bookmark page's name for the common view builder, for views given their layout params.
 */
public class LayoutBuilder<V extends View> extends lib.common.ui.builder.ViewBuilder<V> {
	public LayoutBuilder(V view, ViewGroup.LayoutParams params) {
		super(view, params);
	}
}
