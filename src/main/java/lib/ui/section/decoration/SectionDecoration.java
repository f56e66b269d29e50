/*
 * Asks the provider for each row's section and acts on its first and last flags. getItemOffsets
 * reserves a label band above first rows. onDraw paints the label into that band and a one-pixel
 * line under last rows, beneath the rows themselves.
 */
package lib.ui.section.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lib.ui.section.Section;
import lib.ui.util.Dimens;

/**
 * Draws each section's label above its first row and a separator below its last row.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {
	public interface Provider {
		Section getSection(int position);
	}

	private final Provider provider;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG), linePaint = new Paint();
	/**
	 * Band height is 32dp and the label inset is 16dp, both converted once at construction.
	 */
	private final int labelHeight, padding;

	public SectionDecoration(Context context, Provider provider) {
		this.provider = provider;
		labelHeight = Dimens.dp2px(context, 32);
		padding = Dimens.dp2px(context, 16);
		textPaint.setTextSize(Dimens.dp2px(context, 13));
		textPaint.setColor(0xFF757575);
	}

	/**
	 * Until this is called, the line uses Paint's default colour, black.
	 */
	public void setColor(int color) {
		linePaint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Rows with no adapter position, such as ones being removed, get no band.
		if (position != RecyclerView.NO_POSITION && provider.getSection(position).isFirst())
			outRect.top = labelHeight;
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION)
				continue;
			Section section = provider.getSection(position);
			if (section.isFirst())
				canvas.drawText(section.getLabel(), padding, child.getTop() - labelHeight / 3f, textPaint);
			if (section.isLast())
				canvas.drawRect(0, child.getBottom() - 1, parent.getWidth(), child.getBottom(), linePaint);
		}
	}
}
