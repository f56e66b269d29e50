/*
 * Builds a horizontal bar in code: a padded back label that fills the bar's height, then a
 * single-line title at 18sp, both vertically centred. The title and back-click setters pass
 * straight through to those two views.
 */
package com.tuyafeng.support.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuewen.viagq.R;

import lib.ui.util.Dimens;

/**
 * A screen's top bar: a back button and the title.
 */
public class TitleBar extends LinearLayout {
	private final TextView backButton, titleView;

	public TitleBar(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp turned into pixels for the screen density; it is used only as the back label's
		// side padding.
		int padding = Dimens.dp2px(context, 16);
		backButton = new TextView(context);
		backButton.setText(R.string.back);
		backButton.setGravity(Gravity.CENTER);
		backButton.setPadding(padding, 0, padding, 0);
		backButton.setBackgroundResource(R.drawable.w);
		addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setSingleLine(true);
		addView(titleView);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setOnBackClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}
}
