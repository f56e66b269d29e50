/*
 * Wraps one view so that its setters can run in a chain, each returning the builder, until build
 * hands the same view back. The layout-param methods cast the params the view already has, so size
 * or the two-argument constructor must run first, and the type has to match. The margin methods
 * need MarginLayoutParams, gravity needs FrameLayout.LayoutParams and alignTo needs
 * RelativeLayout.LayoutParams; only the two-argument constructor can supply the last two.
 */
package lib.common.ui.builder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.util.Consumer;

/**
 * Sets up a view and its layout params in one chain. Alignment flags for a RelativeLayout child:
 * 1 parent top, 2 end of, 4 start of, 8 parent end, 16 top with, 32 below, 64 above, 128 parent
 * bottom.
 */
public class ViewBuilder<V extends View> {
	/**
	 * Bit i of the flags selects RULES[i], so this order fixes the flag values in the class
	 * comment; for example, 33 is 1 + 32, which means parent top plus below.
	 */
	private static final int[] RULES = {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.END_OF, RelativeLayout.START_OF,
			RelativeLayout.ALIGN_PARENT_END, RelativeLayout.ALIGN_TOP, RelativeLayout.BELOW, RelativeLayout.ABOVE,
			RelativeLayout.ALIGN_PARENT_BOTTOM};
	protected final V view;

	public ViewBuilder(V view) {
		this.view = view;
	}

	public ViewBuilder(V view, ViewGroup.LayoutParams params) {
		this.view = view;
		view.setLayoutParams(params);
	}

	public ViewBuilder<V> size(int width, int height) {
		// Replaces whatever params the view had with new MarginLayoutParams, so any earlier
		// margins, gravity or rules are lost.
		view.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
		return this;
	}

	public ViewBuilder<V> apply(Consumer<V> action) {
		action.accept(view);
		return this;
	}

	public ViewBuilder<V> configure(Consumer<V> action) {
		return apply(action);
	}

	public ViewBuilder<V> id(int id) {
		view.setId(id);
		return this;
	}

	public ViewBuilder<V> padding(int padding) {
		view.setPadding(padding, padding, padding, padding);
		return this;
	}

	public ViewBuilder<V> paddingHorizontal(int padding) {
		// Sets start and end padding, which follow layout direction, and keeps the current top and
		// bottom values; the single-side setters below work the same way.
		view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
		return this;
	}

	public ViewBuilder<V> paddingStart(int padding) {
		view.setPaddingRelative(padding, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
		return this;
	}

	public ViewBuilder<V> paddingTop(int padding) {
		view.setPaddingRelative(view.getPaddingStart(), padding, view.getPaddingEnd(), view.getPaddingBottom());
		return this;
	}

	public ViewBuilder<V> paddingEnd(int padding) {
		view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), padding, view.getPaddingBottom());
		return this;
	}

	public ViewBuilder<V> paddingBottom(int padding) {
		view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), padding);
		return this;
	}

	public ViewBuilder<V> marginTop(int margin) {
		((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = margin;
		return this;
	}

	public ViewBuilder<V> marginBottom(int margin) {
		((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = margin;
		return this;
	}

	/**
	 * Margins in the given TypedValue unit, for example 1 for dp.
	 */
	public ViewBuilder<V> margins(int unit, int left, int top, int right, int bottom) {
		Context c = view.getContext();
		((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(toPx(c, unit, left), toPx(c, unit, top),
				toPx(c, unit, right), toPx(c, unit, bottom));
		return this;
	}

	private static int toPx(Context context, int unit, int value) {
		// applyDimension returns a float pixel count, and rounding makes it whole; for example, 3
		// dp at density 2.75 is 8.25 and becomes 8 px.
		return Math.round(TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics()));
	}

	/**
	 * The layout gravity inside a FrameLayout.
	 */
	public ViewBuilder<V> gravity(int gravity) {
		((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
		return this;
	}

	public ViewBuilder<V> align(int flags) {
		// Parent rules take RelativeLayout.TRUE as their subject, and align passes it for every
		// set flag, so align is meant for the parent flags 1, 8 and 128.
		return alignTo(flags, RelativeLayout.TRUE);
	}

	public ViewBuilder<V> alignTo(int flags, int anchorId) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Each set bit adds its rule against the same anchor; flags 6 (2 + 4) add both END_OF and
		// START_OF for anchorId.
		for (int i = 0; i < RULES.length; i++)
			if ((flags & 1 << i) != 0)
				params.addRule(RULES[i], anchorId);
		return this;
	}

	public ViewBuilder<V> background(Drawable drawable) {
		view.setBackground(drawable);
		return this;
	}

	public ViewBuilder<V> background(int resId) {
		return backgroundResource(resId);
	}

	public ViewBuilder<V> backgroundResource(int resId) {
		view.setBackgroundResource(resId);
		return this;
	}

	public ViewBuilder<V> backgroundColor(int color) {
		view.setBackgroundColor(color);
		return this;
	}

	public ViewBuilder<V> contentDescription(CharSequence description) {
		view.setContentDescription(description);
		return this;
	}

	public ViewBuilder<V> focusable(boolean focusable) {
		view.setFocusable(focusable);
		return this;
	}

	/**
	 * Returns the wrapped view itself, so later builder calls still change it.
	 */
	public V build() {
		return view;
	}
}
