package com.tuyafeng.support.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header view above scrolling content. Unless the header is sticky, scrolling the content down
 * first scrolls the header away, and scrolling up at the content's top brings it back.
 */
public class DecorationLayout extends LinearLayout {
	private View header;
	private boolean sticky;

	public DecorationLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setHeaderView(View header) {
		this.header = header;
		addView(header, 0);
	}

	public void setStickyHeaderEnabled(boolean sticky) {
		this.sticky = sticky;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (sticky)
			return;
		// The content is as tall as the layout, so no gap shows below it once the header is away.
		View content = getChildAt(1);
		content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int axes) {
		return !sticky && (axes & SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		int y = dy > 0 ? Math.min(dy, header.getHeight() - getScrollY()) : target.canScrollVertically(-1) ? 0 : Math.max(dy, -getScrollY());
		scrollBy(0, y);
		consumed[1] = y;
	}
}
