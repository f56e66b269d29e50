/*
 * Builds a bar each time show runs and adds it along the bottom of the activity's content frame,
 * over the views already there. The bar goes away when its action text is tapped, just before the
 * action runs, or three seconds after it was added.
 */
package lib.support.ui.tip;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuewen.viagq.R;

import lib.support.ui.util.Views;

/**
 * A short message with an action button along the bottom of the activity for a few seconds.
 */
public class ActionTip {
	private final Activity activity;
	private final int messageId, actionId;
	private final Runnable action;

	public ActionTip(Activity activity, int messageId, int actionId, Runnable action) {
		this.activity = activity;
		this.messageId = messageId;
		this.actionId = actionId;
		this.action = action;
	}

	public void show() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		LinearLayout tip = new LinearLayout(activity);
		tip.setGravity(Gravity.CENTER_VERTICAL);
		tip.setBackgroundResource(R.color.x);
		int padding = Views.dp(activity, 16);
		tip.setPadding(padding, 0, 0, 0);
		TextView message = new TextView(activity);
		message.setText(messageId);
		message.setTextColor(Color.WHITE);
		// Zero width with weight 1 lets the message take all the width the action button leaves.
		tip.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView button = new TextView(activity);
		button.setText(actionId);
		button.setTextColor(Color.WHITE);
		button.setPadding(padding, padding, padding, padding);
		// Takes the bar down first, then runs the action.
		button.setOnClickListener(v -> {
			content.removeView(tip);
			action.run();
		});
		tip.addView(button);
		content.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Posted on the bar itself, so the removal runs on the UI thread three seconds after the
		// bar was added.
		tip.postDelayed(() -> content.removeView(tip), 3000);
	}
}
