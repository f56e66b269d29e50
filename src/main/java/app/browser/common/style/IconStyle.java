package app.browser.common.style;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.ImageView;

import com.yuewen.viagq.R;

import lib.common.ui.util.ResourceUtils;

/**
 * The look of the address input's icon buttons.
 */
public final class IconStyle {

	/**
	 * Centres the icon and tints it with the theme's text colour.
	 */
	public static void prepare(ImageView view) {
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setImageTintList(ColorStateList.valueOf(ResourceUtils.getAttrColor(view.getContext(), R.attr.a4)));
	}

	/**
	 * The icon, with the string as its tooltip.
	 */
	public static void setIcon(ImageView view, int drawableRes, int stringRes) {
		view.setImageResource(drawableRes);
		if (Build.VERSION.SDK_INT >= 26)
			view.setTooltipText(view.getContext().getString(stringRes));
	}
}
