/*
 * Stateless helpers that convert dp to pixels and set up text views.
 */
package lib.support.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lib.ui.util.Dimens;

/**
 * View helpers of the bookmark page.
 */
public final class Views {
	public static int dp(Context context, int dp) {
		return Dimens.dp2px(context, dp);
	}

	/** A centred text with an icon above it. */
	public static View createEmptyView(Context context, int iconId, String text) {
		// The icon is the top compound drawable at its intrinsic size, 12dp above the text; no
		// layout params are set, so the parent decides the size.
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		view.setCompoundDrawablePadding(dp(context, 12));
		view.setText(text);
		return view;
	}

	public static void setStartDrawable(TextView view, Drawable drawable) {
		// A relative drawable follows layout direction: left of the text in left-to-right layouts,
		// right of it in right-to-left ones.
		view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
}
