/*
 * Maps each action to its TextView and places views around a weighted spacer: start actions go
 * before it in add order, end actions after it. Action setters only change fields. refreshAction
 * copies title, visibility, enabled state, typeface and colour to the view. Clicks pass through
 * the overridable click method to the listener, if one is set.
 */
package lib.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import lib.ui.util.CommonUtils;
import lib.ui.util.Dimens;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bar of text actions along the bottom: actions from the start, end actions at the end. An
 * action's changes show after refreshAction. Emphasized actions are red, highlighted ones bold,
 * disabled ones grey.
 */
public class BottomActionBar<A extends BottomActionBar.Action> extends LinearLayout {
	public interface OnActionClickListener<A extends Action> {
		void onActionClick(View view, A action);
	}

	public static class Action {
		private final int id;
		String title;
		/**
		 * Read directly by refreshAction, so a change shows only after that call.
		 */
		boolean hidden, disabled, emphasized, highlighted;

		public Action(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public int getId() {
			return id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
		}

		public void setEmphasized(boolean emphasized) {
			this.emphasized = emphasized;
		}

		public void setHighlighted(boolean highlighted) {
			this.highlighted = highlighted;
		}
	}

	/**
	 * Insertion-ordered, so iteration follows creation; subclasses may keep views here that aren't
	 * in the bar.
	 */
	protected final Map<A, TextView> views = new LinkedHashMap<>();
	private final Space spacer;
	private OnActionClickListener<A> listener;

	public BottomActionBar(Context context) {
		super(context);
		setBackgroundColor(CommonUtils.resolveColor(context, android.R.attr.colorBackground));
		spacer = new Space(context);
		// Weight 1 lets the spacer take the spare width, pushing end actions to the far end.
		addView(spacer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void setOnActionClickListener(OnActionClickListener<A> listener) {
		this.listener = listener;
	}

	public void addAction(A action) {
		addView(createView(action), indexOfChild(spacer));
	}

	public void addEndAction(A action) {
		addView(createView(action));
	}

	protected TextView createView(A action) {
		TextView view = new TextView(getContext());
		view.setId(action.getId());
		view.setGravity(Gravity.CENTER);
		int padding = Dimens.dp2px(getContext(), 16);
		view.setPadding(padding, 0, padding, 0);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// The starting text colours go in the tag, so refreshAction can restore them after grey or
		// red.
		view.setTag(view.getTextColors());
		view.setOnClickListener(v -> click(v, action));
		views.put(action, view);
		refreshAction(action);
		return view;
	}

	protected void click(View view, A action) {
		if (listener != null)
			listener.onActionClick(view, action);
	}

	/**
	 * Needs an action that went through createView. Grey for disabled wins over red for
	 * emphasized, and a null typeface with a style uses the default family in that style.
	 */
	public void refreshAction(A action) {
		TextView view = views.get(action);
		view.setText(action.title);
		view.setVisibility(action.hidden ? GONE : VISIBLE);
		view.setEnabled(!action.disabled);
		view.setTypeface(null, action.highlighted ? Typeface.BOLD : Typeface.NORMAL);
		if (action.disabled)
			view.setTextColor(0xFF9E9E9E);
		else if (action.emphasized)
			view.setTextColor(0xFFD32F2F);
		else
			view.setTextColor((ColorStateList) view.getTag());
	}

	@SafeVarargs
	public final void refreshActions(A... actions) {
		for (A action : actions)
			refreshAction(action);
	}
}
