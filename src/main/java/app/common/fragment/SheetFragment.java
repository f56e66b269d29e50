package app.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tuyafeng.support.widget.TitleBar;

import lib.ui.util.CommonUtils;
import lib.ui.util.Dimens;

/**
 * A screen shown over the page: a title bar above the subclass's content. The bar's back button
 * leaves the screen, and when the sheet is draggable, dragging the bar down by a quarter of the
 * screen's height leaves it too.
 */
public abstract class SheetFragment extends Fragment {
	private float dragStartY;

	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

	public void onSetupTitleBar(TitleBar titleBar) {
		titleBar.setOnBackClickListener(v -> getParentFragmentManager().popBackStack());
	}

	public boolean isDraggable() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = requireContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setClickable(true);
		root.setBackgroundColor(CommonUtils.resolveColor(context, android.R.attr.colorBackground));
		TitleBar titleBar = new TitleBar(context);
		root.addView(titleBar, new LinearLayout.LayoutParams(-1, Dimens.dp2px(context, 48)));
		root.addView(onCreateContentView(inflater, root), new LinearLayout.LayoutParams(-1, 0, 1));
		onSetupTitleBar(titleBar);
		if (isDraggable())
			titleBar.setOnTouchListener((v, event) -> onTitleBarDrag(root, event));
		return root;
	}

	private boolean onTitleBarDrag(View root, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			dragStartY = event.getRawY();
		else if (action == MotionEvent.ACTION_MOVE)
			root.setTranslationY(Math.max(0, event.getRawY() - dragStartY));
		else if (root.getTranslationY() > root.getHeight() / 4f)
			getParentFragmentManager().popBackStack();
		else
			root.animate().translationY(0);
		return true;
	}
}
