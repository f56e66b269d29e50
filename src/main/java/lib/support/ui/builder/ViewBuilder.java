package lib.support.ui.builder;

import android.view.View;

/**
 * The bookmark page's name for the common view builder, for views sized with size(w, h).
 */
public class ViewBuilder<V extends View> extends lib.common.ui.builder.ViewBuilder<V> {
	public ViewBuilder(V view) {
		super(view);
	}
}
